package obritix.javautils.sparkserver.standard;

import org.eclipse.jetty.websocket.api.WebSocketAdapter;

/**
 * Base class of a websocket handler: a Jetty websocket, as Spark serves them.
 *
 */
public abstract class JuWebSocketClass extends WebSocketAdapter {
}
