/*
 * Converts between JSON text, typed objects and trees through one static Jackson mapper shared by
 * every caller, so all conversions use the same settings.
 */
package obritix.javautils.sparkserver.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON conversions on one shared Jackson mapper.
 *
 */
public final class JuSparkUtilities {

    /**
     * ObjectMapper is thread-safe once configured, so concurrent requests can share this one.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JuSparkUtilities() {
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) throws JsonProcessingException {
        return MAPPER.readValue(json, clazz);
    }

    public static String objectToJson(Object object) throws JsonProcessingException {
        return MAPPER.writeValueAsString(object);
    }

    public static JsonNode jsonToNode(String json) throws JsonProcessingException {
        return MAPPER.readTree(json);
    }
}
