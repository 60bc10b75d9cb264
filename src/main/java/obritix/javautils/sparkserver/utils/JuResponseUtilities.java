package obritix.javautils.sparkserver.utils;

import com.fasterxml.jackson.core.JsonProcessingException;

import spark.Response;

/**
 * Fills the status and type of a response and gives its body.
 *
 */
public final class JuResponseUtilities {

    private JuResponseUtilities() {
    }

    /**
     * Answer with JSON.
     *
     * @param response the response
     * @param status the status code
     * @param object the value to answer; a String is already JSON
     * @return the JSON text
     * @throws JsonProcessingException if the value cannot be written as JSON
     */
    public static String setResponseAsJson(Response response, int status, Object object) throws JsonProcessingException {
        response.status(status);
        response.type("application/json");
        // A String is passed through as is, so it must already be valid JSON; serializing it would
        // quote it as a JSON string literal.
        return object instanceof String ? (String) object : JuSparkUtilities.objectToJson(object);
    }

    /**
     * Returns the text unchanged as the body.
     */
    public static String setResponseAsText(Response response, int status, String text) {
        response.status(status);
        response.type("text/plain");
        return text;
    }
}
