/*
 * Wraps a JuIFunction as a Spark route that logs each call and turns failures into plain-text
 * error responses. Each call gets a random UUID, so its entry, exit and error log lines can be
 * matched even when requests overlap. A JuException keeps its own status code and message, while
 * any other Throwable becomes a 500.
 */
package obritix.javautils.sparkserver.standard;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import spark.Request;
import spark.Response;
import spark.Route;

import obritix.javautils.sparkserver.core.JuIFunction;
import obritix.javautils.sparkserver.exceptions.JuException;
import obritix.javautils.sparkserver.utils.JuResponseUtilities;

/**
 * Utility class to run the endpoint routes.
 *
 */
public class JuRoute<T> implements Route {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final JuIFunction<T> function;

    public JuRoute(JuIFunction<T> function) {
        if (function == null) throw new IllegalArgumentException("null function not allowed!");
        this.function = function;
    }

    @Override
    public Object handle(Request request, Response response) throws Exception {
        // A fresh random id per request, shared by every log line of this call so they can be
        // grouped.
        String hashString = UUID.randomUUID().toString();
        try {
            logger.info(getLoggerId(">>", null, hashString, request.pathInfo()));
            // Whatever the function returns is passed back to Spark unchanged as the response
            // body.
            T object = function.call(request, response);
            logger.info(getLoggerId("<<", 200, hashString,
                    String.format("status %d", response.status())));
            return object;
        } catch (JuException e) {
            String err = e.getMessage();
            int statusCode = e.getStatusCode();
            logger.warn(getLoggerId("XX", statusCode, hashString, err));
            return JuResponseUtilities.setResponseAsText(response, statusCode, err);
        } catch (Throwable t) {
            String err = t.getMessage();
            int statusCode = 500;
            logger.error(getLoggerId("!!", statusCode, hashString, err), t);
            return JuResponseUtilities.setResponseAsText(response, statusCode, err);
        }
    }

    /**
     * Without a status the line looks like ">> [id]: /path"; with one it looks like "XX [id]
     * (404): message".
     */
    private String getLoggerId(String prefix, Integer statusCode, String hashString, String text) {
        if (statusCode == null) {
            return String.format("%s [%s]: %s",
                    prefix, hashString, text);
        }
        return String.format("%s [%s] (%02d): %s",
                prefix, hashString, statusCode, text);
    }
}
