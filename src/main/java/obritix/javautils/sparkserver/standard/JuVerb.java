package obritix.javautils.sparkserver.standard;

/**
 * Request methods of an endpoint.
 *
 */
public enum JuVerb {
    /**
     * Swagger operation keys are these names lowercased, e.g. GET becomes "get".
     */
    GET, PUT, POST, DELETE
}
