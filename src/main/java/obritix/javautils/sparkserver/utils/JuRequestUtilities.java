package obritix.javautils.sparkserver.utils;

import spark.Request;

/**
 * Reads the parameters of a request.
 *
 */
public final class JuRequestUtilities {

    private JuRequestUtilities() {
    }

    /**
     * Get a parameter of the request.
     *
     * @param request the request
     * @param name the parameter's name
     * @param pathParameter {@code true} for a path parameter, {@code false} for a query parameter
     * @return the parameter's value, or null
     */
    public static String getRequestParameter(Request request, String name, boolean pathParameter) {
        // Path parameters come from the route pattern, query parameters from the URL's query
        // string; either is null when absent.
        return pathParameter ? request.params(name) : request.queryParams(name);
    }
}
