/*
 * Builds a minimal Swagger 2.0 document from a controller's endpoints. The controller's simple
 * class name becomes the title, and each endpoint becomes one operation under its path.
 * Spark-style ':name' segments are rewritten to '{name}' and listed as required string path
 * parameters. Every operation declares just a 200 response. The tree is built from Jackson nodes
 * and written through the shared mapper.
 */
package obritix.javautils.sparkserver.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obritix.javautils.sparkserver.core.JuIController;
import obritix.javautils.sparkserver.core.JuIEndpoint;

/**
 * Writes the Swagger 2.0 document of a controller's endpoints.
 *
 */
public final class JuSwaggerParser {

    /**
     * Matches a colon followed by word characters and captures the name.
     */
    private static final Pattern PATH_PARAMETER = Pattern.compile(":(\\w+)");

    private JuSwaggerParser() {
    }

    /**
     * Get the Swagger 2.0 JSON document of a controller.
     *
     * @param controller the controller
     * @return the JSON text
     * @throws JsonProcessingException if the document cannot be written
     */
    public static String getSwaggerJson(JuIController controller) throws JsonProcessingException {
        ObjectNode root = JsonNodeFactory.instance.objectNode();
        root.put("swagger", "2.0");
        root.putObject("info").put("title", controller.getClass().getSimpleName()).put("version", "1.0");
        ObjectNode paths = root.putObject("paths");
        controller.getEndpoints().forEach(endpoint -> addOperation(paths, endpoint));
        return JuSparkUtilities.objectToJson(root);
    }

    private static void addOperation(ObjectNode paths, JuIEndpoint endpoint) {
        Matcher matcher = PATH_PARAMETER.matcher(endpoint.getPath());
        // For example '/dashboards/:id' becomes '/dashboards/{id}'.
        String path = matcher.replaceAll("{$1}");
        // Reuses an existing path item so that several verbs on one path share it.
        ObjectNode item = paths.has(path) ? (ObjectNode) paths.get(path) : paths.putObject(path);
        ObjectNode operation = item.putObject(endpoint.getVerb().name().toLowerCase());
        ArrayNode parameters = operation.putArray("parameters");
        // replaceAll consumed the matcher; reset rescans the original path to list its parameters.
        matcher.reset();
        while (matcher.find()) {
            parameters.addObject().put("name", matcher.group(1)).put("in", "path")
                    .put("required", true).put("type", "string");
        }
        operation.putObject("responses").putObject("200").put("description", "OK");
    }
}
