package obritix.javautils.sparkserver.core;

import java.util.stream.Stream;

/**
 * Define a web controller a collection of web resources
 * of a server.
 *
 */
public interface JuIController {

    /**
     * Get the endpoints exposed by this controller.
     *
     * @return the stream of endpoints
     */
    Stream<JuIEndpoint> getEndpoints();

    /**
     * Get the websockets exposed by this controller.
     *
     * @return the stream of websockets
     */
    Stream<JuIWebSocket> getWebSockets();


    /**
     * Get the controller path.
     *
     * @return the controller path
     */
    String getPathPrefix();
}
