/*
 * Turns org.json objects and arrays into plain Java maps and lists, and reads single values from
 * JSON, returning a default instead of throwing. toMap and toList recurse through
 * convertJsonValue, so nested objects and arrays become nested maps and lists at every depth. The
 * opt helpers accept a null object or array. They return their default (null, false or the given
 * value) when the key is absent or the value has the wrong type.
 */
package cn.brivovia.library.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Utils
 *
 */
public class JsonUtils {
    /**
     * Convert JSONObject to Map
     *
     * @param object json object to be converted
     * @return Map from the json object
     * @throws org.json.JSONException if invalid json object provided
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        // A HashMap, so the key order of the JSON text is not kept.
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, convertJsonValue(object.get(key)));
        }
        return map;
    }

    /**
     * A raw List because its elements can be Map, List, String, Number, Boolean or null.
     */
    public static List toList(JSONArray array) throws JSONException {
        List list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            list.add(convertJsonValue(array.get(i)));
        }
        return list;
    }

    private static Object convertJsonValue(Object value) throws JSONException {
        // JSONObject.NULL is a sentinel compared by identity; it becomes a real Java null, so
        // callers need not know org.json. Other scalars pass through unchanged.
        if (value == JSONObject.NULL) {
            value = null;
        } else {
            if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }
        }

        return value;
    }

    /**
     * 从json对象中取字符串
     */
    public static String optString(JSONObject object, String key, String defaul) {
        try {
            if (object != null && object.has(key)) {
                return object.getString(key);
            }
        } catch (JSONException e) {}
        return defaul;
    }

    /**
     * 从json对象中取字符串
     */
    public static String optString(JSONObject object, String key) {
        return optString(object, key, null);
    }

    /**
     * 从json数组中取字符串
     */
    public static String optStringAt(JSONArray array, int index) {
        try {
            if (array != null) {
                // An index out of range or a null array returns null.
                return array.getString(index);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * 从json对象中取整型
     */
    public static int optInt(JSONObject object, String key, int defaultValue) {
        try {
            if (object != null && object.has(key)) {
                // Every Exception is caught, so a non-numeric value falls back to defaultValue.
                return object.getInt(key);
            }
        } catch (Exception e) {}
        return defaultValue;
    }

    /**
     * 从json对象中取布尔值
     */
    public static boolean optBoolean(JSONObject object, String key) {
        // Behaves like the three-argument form with defaultValue false.
        try {
            if (object != null && object.has(key)) {
                return object.getBoolean(key);
            }
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * 从json对象中取布尔值
     */
    public static boolean optBoolean(JSONObject object, String key, boolean defaultValue) {
        if (object == null) {
            return defaultValue;
        }
        try {
            if (object.has(key)) {
                return object.getBoolean(key);
            }
        } catch (JSONException e) {
        }
        return defaultValue;
    }

    /**
     * Null when the key is missing or its value is not a JSON object; optJSONArray does the same
     * for arrays.
     */
    public static JSONObject optJSONObject(JSONObject object, String key) {
        try {
            if (object != null && object.has(key)) {
                return object.getJSONObject(key);
            }
        } catch (Exception e) {}
        return null;
    }

    public static JSONArray optJSONArray(JSONObject object, String key) {
        try {
            if (object != null && object.has(key)) {
                return object.getJSONArray(key);
            }
        } catch (Exception e) {}
        return null;
    }
}
