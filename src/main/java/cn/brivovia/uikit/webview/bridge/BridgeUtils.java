/*
 * Small helpers for the bridge: a string lookup on JSON that tolerates null and errors, and one
 * reusable StringBuilder per thread.
 */
package cn.brivovia.uikit.webview.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeUtils {

    /**
     * Returns defVal when json is null, when the key is absent, or when getString throws.
     */
    public static String getStringOrDefault(JSONObject json, String key, String defVal) {
        try {
            if (json != null) {
                if (json.has(key))
                    return json.getString(key);
            }
        } catch (JSONException e) {
        }
        return defVal;
    }

    private static ThreadLocal<StringBuilder> builders;
    /**
     * 线程变量
     */
    public static StringBuilder obtainBuilder() {
        if (builders == null) {
            builders = new ThreadLocal<>();
        }
        StringBuilder builder = builders.get();
        if (builder == null) {
            builder = new StringBuilder();
            builders.set(builder);
        }
        // The builder is emptied before it is handed out, so a caller must be done with it before
        // the next obtainBuilder call on the same thread.
        builder.delete(0, builder.length());
        return builder;
    }
}
