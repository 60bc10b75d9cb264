package obritix.javautils.sparkserver.core;

import obritix.javautils.sparkserver.standard.JuWebSocketClass;

/**
 * Describes a websocket of a server.
 *
 */
public interface JuIWebSocket {

    /**
     * The websocket path
     *
     * @return a path string
     */
    String getPath();

    /**
     * The class that handles each connection to this websocket
     *
     * @return a websocket handler class
     */
    Class<? extends JuWebSocketClass> getWebSocketClass();
}
