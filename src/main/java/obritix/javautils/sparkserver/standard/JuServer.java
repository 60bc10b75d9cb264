/*
 * Holds one Spark service, collects controllers, and on start maps their websockets, REST
 * endpoints and a per-controller Swagger JSON route before starting the server. Port, thread pool
 * and init exception handler can be set after getInstance and before start. Controllers must be
 * added before start, because start registers only the ones already in the list. If any
 * registration step fails, the service is stopped and the error is rethrown wrapped in an
 * Exception.
 */
package obritix.javautils.sparkserver.standard;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import spark.Route;
import spark.Service;

import obritix.javautils.sparkserver.core.JuIController;
import obritix.javautils.sparkserver.core.JuIEndpoint;
import obritix.javautils.sparkserver.core.JuIWebSocket;
import obritix.javautils.sparkserver.utils.JuResponseUtilities;
import obritix.javautils.sparkserver.utils.JuSwaggerParser;

/**
 * Web Server.
 *
 */
public class JuServer {

    /**
     * Created lazily by getInstance, so every caller shares one service and one controller list.
     */
    private static JuServer instance;

    private final Service server;

    private final List<JuIController> controllers = new ArrayList<>();

    private final Logger logger = LoggerFactory.getLogger(JuServer.class);

    /**
     * Defaults are port 9999 and a pool of at most 5 and at least 3 threads with a 3000 ms idle
     * timeout; the setters can override them before start.
     */
    private JuServer() {
        server = Service.ignite();
        setPort(9999);
        setThreadsPool(5, 3, 3000);
    }

    public static JuServer getInstance() {
        if (instance == null) instance = new JuServer();
        return instance;
    }

    public void setThreadsPool(int maxThreads, int minThreads, int timeOutMillis) {
        server.threadPool(maxThreads, minThreads, timeOutMillis);
    }

    public void setPort(int port) {
        server.port(port);
    }

    public void setExceptionHandler(Consumer<Exception> consumer) {
        server.initExceptionHandler(consumer);
    }

    public void stop() {
        server.stop();
    }

    /**
     * Routes and filters are mapped first, then init starts the server and awaitInitialization
     * blocks until it is ready to serve.
     */
    public void start() throws Exception {
        try {
            for (JuIController controller : controllers) {
                registerController(controller);
            }
            // The CORS OPTIONS route and before filter are added after all controller routes.
            enableCORS();
        } catch (Throwable t) {
            server.stop();
            throw new Exception(t);
        }

        server.init();
        server.awaitInitialization();
    }

    public void addController(JuIController controller) {
        if (controller == null) throw new IllegalArgumentException("null controller not allowed!");
        this.controllers.add(controller);
    }

    private void enableCORS() {
        enableCORS("*", "*", "*");
    }

    /**
     * Preflight OPTIONS requests on any path echo back the requested headers and method, and the
     * before filter stamps the given origin, methods and headers on every response and sets the
     * content type to JSON.
     */
    private void enableCORS(String origin, String methods, String headers) {
        server.options("/*", (request, response) -> {

            String accessControlRequestHeaders = request.headers("Access-Control-Request-Headers");
            if (accessControlRequestHeaders != null) {
                response.header("Access-Control-Allow-Headers", accessControlRequestHeaders);
            }

            String accessControlRequestMethod = request.headers("Access-Control-Request-Method");
            if (accessControlRequestMethod != null) {
                response.header("Access-Control-Allow-Methods", accessControlRequestMethod);
            }

            return "OK";
        });

        server.before((request, response) -> {
            response.header("Access-Control-Allow-Origin", origin);
            response.header("Access-Control-Request-Method", methods);
            response.header("Access-Control-Allow-Headers", headers);
            // Note: this may or may not be necessary in your particular application
            response.type("application/json");
        });
    }

    /**
     * Websockets are registered before endpoints because Spark requires websocket mappings to come
     * before any HTTP route. The Swagger JSON is built once here, and a class named UserController
     * is served at "/swagger/usercontroller/".
     */
    private void registerController(JuIController controller) throws Exception {
        Stream<JuIWebSocket> websockets = controller.getWebSockets();
        websockets.forEach(ws -> registerWebSocket(ws));

        Stream<JuIEndpoint> endpoints = controller.getEndpoints();
        endpoints.forEach(ed -> registerEndpoint(ed));

        try {
            String swaggerJson = JuSwaggerParser.getSwaggerJson(controller);
            String name = controller.getClass().getSimpleName().toLowerCase();
            String path = "/swagger/" + name + "/";
            server.get(path, (req, res) -> JuResponseUtilities.setResponseAsJson(res, 200, swaggerJson));
            logger.info("Swagger for " + name + " - " + path);
        } catch (JsonProcessingException e) {
            throw new Exception(e);
        }
    }

    private void registerEndpoint(JuIEndpoint endpoint) {
        Route route = endpoint.getRoute();
        JuVerb verb = endpoint.getVerb();
        String path = endpoint.getPath();

        logger.info("Register " + verb + " [" + path + "]");
        // Only GET, PUT, POST and DELETE are mapped; any other verb throws, and start then stops
        // the server and wraps the error.
        switch (verb) {
            case GET:
                server.get(path, route);
                return;
            case PUT:
                server.put(path, route);
                return;
            case POST:
                server.post(path, route);
                return;
            case DELETE:
                server.delete(path, route);
                return;
            default:
                throw new IllegalArgumentException("Verb not recognized!");
        }
    }

    private void registerWebSocket(JuIWebSocket websocket) {
        // Spark creates the websocket handler from this class, not from an instance.
        Class<? extends JuWebSocketClass> clazz = websocket.getWebSocketClass();
        String path = websocket.getPath();
        server.webSocket(path, clazz);
    }
}
