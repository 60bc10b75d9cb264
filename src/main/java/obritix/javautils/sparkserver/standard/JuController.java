package obritix.javautils.sparkserver.standard;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import obritix.javautils.sparkserver.core.JuIController;
import obritix.javautils.sparkserver.core.JuIEndpoint;
import obritix.javautils.sparkserver.core.JuIFunction;
import obritix.javautils.sparkserver.core.JuIWebSocket;

/**
 * Base of a web controller: its endpoints live under its path prefix.
 *
 */
public abstract class JuController implements JuIController {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final List<JuIEndpoint> endpoints = new ArrayList<>();

    private String pathPrefix = "";

    public Logger getLogger() {
        return logger;
    }

    /**
     * Call before addEndpoint: each full path is built when its endpoint is added, so a later
     * prefix does not move earlier endpoints.
     */
    public void setPathPrefix(String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }

    @Override
    public String getPathPrefix() {
        return pathPrefix;
    }

    /**
     * Add an endpoint at a path under the path prefix.
     *
     * @param verb the request method
     * @param path the path under the prefix, "" for the prefix itself
     * @param function the handler of the requests
     */
    public void addEndpoint(JuVerb verb, String path, JuIFunction<?> function) {
        // Prefix "dashboards" with path ":id" gives "/dashboards/:id"; path "" gives
        // "/dashboards". With the default prefix "", path "x" gives "//x".
        String fullPath = path.isEmpty() ? "/" + pathPrefix : "/" + pathPrefix + "/" + path;
        // Built once here; every getRoute call returns this same route.
        JuRoute<?> route = new JuRoute<>(function);
        // Endpoints keep the order they were added in, which the Swagger document follows.
        endpoints.add(new JuIEndpoint() {
            @Override
            public JuVerb getVerb() {
                return verb;
            }

            @Override
            public String getPath() {
                return fullPath;
            }

            @Override
            public JuRoute<?> getRoute() {
                return route;
            }
        });
    }

    @Override
    public Stream<JuIEndpoint> getEndpoints() {
        return endpoints.stream();
    }

    /**
     * No websockets by default; a subclass overrides this to add some.
     */
    @Override
    public Stream<JuIWebSocket> getWebSockets() {
        return Stream.empty();
    }
}
