package obritix.javautils.sparkserver.core;

import obritix.javautils.sparkserver.standard.JuRoute;
import obritix.javautils.sparkserver.standard.JuVerb;

/**
 * Describes a REST API.
 *
 */
public interface JuIEndpoint {

    /**
     * What request method handles this endpoint.
     *
     * @return the web method
     */
    JuVerb getVerb();

    /**
     * The endpoint path
     *
     * @return a path string
     */
    String getPath();

    /**
     * The route to run on this endpoint
     *
     * @return a route
     */
    JuRoute getRoute();
}
