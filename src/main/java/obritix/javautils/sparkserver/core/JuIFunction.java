package obritix.javautils.sparkserver.core;

import spark.Request;
import spark.Response;

/**
 * Handler of a request to an endpoint.
 *
 * @param <T> the type of the answer
 */
@FunctionalInterface
public interface JuIFunction<T> {

    /**
     * Handle the request.
     *
     * @param request the request
     * @param response the response
     * @return the answer's body
     * @throws Exception if the request cannot be handled
     */
    T call(Request request, Response response) throws Exception;
}
