package cn.dallevan.base.httpdns.net.json;

import org.json.JSONObject;

import java.util.Map;

public class JsonConverter {

    /**
     * Null for a null map.
     */
    public static JSONObject toJson(Map<String, String> map) {
        return map != null ? new JSONObject(map) : null;
    }
}
