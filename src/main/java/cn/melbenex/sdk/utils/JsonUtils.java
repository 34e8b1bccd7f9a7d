/*
 * Converts between Java objects, JSON text and Gson JsonObject trees through one shared Gson that
 * writes null fields and includes only fields marked with @Expose. The parse methods catch every
 * Throwable, log it and return null, so callers must check for null; text whose top level is not
 * an object, such as an array, also gives null.
 */
package cn.melbenex.sdk.utils;

import cn.melbenex.library.log.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import org.json.JSONObject;

public class JsonUtils {
    private final static Gson gson = new GsonBuilder()
            .serializeNulls().excludeFieldsWithoutExposeAnnotation().create();

    private static Logger logger = Logger.getLogger(JsonUtils.class.getName());

    public static Gson getGson() {
        return gson;
    }

    public static JsonObject toJsonObject(Object e) {
        // getAsJsonObject throws IllegalStateException when e does not serialize to an object; a
        // null argument, for instance, becomes JsonNull.
        return gson.toJsonTree(e).getAsJsonObject();
    }

    public static JsonObject parseJsonObject(String json) {
        JsonObject e = null;
        try {
            JsonParser parser = new JsonParser();
            JsonReader jsonReader = new JsonReader(new StringReader(json));
            JsonElement element = parser.parse(jsonReader);
            e = element.getAsJsonObject();
        } catch (Throwable t) {
            logger.error(t);
        }
        return e;
    }

    public static JsonObject parseJsonObject(JSONObject json) {
        JsonObject e = null;
        try {
            JsonParser parser = new JsonParser();
            e = (JsonObject) parser.parse(json.toString());
        } catch (Throwable t) {
            logger.error(t);
        }
        return e;
    }

    public static JsonObject parseJsonObject(byte[] content) {
        // Decodes the bytes with the platform default charset.
        return parseJsonObject(new String(content));
    }
}
