/*
 * Wraps Gson and JsonParser for turning objects and JSON text into JsonObject trees and for
 * reading typed values from them without exceptions. One shared Gson instance does the
 * serializing, and the parsing methods build a new JsonParser each call. Parse failures become
 * null results, and QuietJson's getters turn missing keys or wrong types into caller-given
 * defaults. getSystemConfigStr reuses toJsonObject to read single keys from SystemConfig's app
 * config.
 */
package cn.dallevan.base.utils;

import android.text.TextUtils;

import cn.dallevan.base.config.SystemConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import cn.dallevan.base.log.LogHelper;

import java.io.StringReader;

/**
 * json解析封装.<br/>
 *
 */

public class GsonUtil {

    private static final String TAG = "gson#";

    private static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    /**
     * Read-only view over a JsonObject whose getters never throw. A missing key makes get() return
     * null and the next call throw, and a wrong type throws inside Gson; both are caught, logged,
     * and answered with the default.
     */
    public static class QuietJson {
        private JsonObject mJson;

        public QuietJson(JsonObject json) {
            this.mJson = json;
        }

        public String getAsString(String key, String defaultValue) {
            try {
                defaultValue = mJson.get(key).getAsString();
            } catch (Throwable t) {
                LogHelper.w(TAG, "gson getAsString key:" + key + ", ex:" + t.getMessage());
            }
            return defaultValue;
        }

        /**
         * No default parameter: a missing or unreadable key gives false.
         */
        public boolean getAsBoolean(String key) {
            boolean defaultValue = false;
            try {
                defaultValue = mJson.get(key).getAsBoolean();
            } catch (Throwable t) {
                LogHelper.w(TAG, "gson getAsBoolean key:" + key + ", ex:" + t.getMessage());
            }
            return defaultValue;
        }

        public int getAsInt(String key, int defaultValue) {
            try {
                defaultValue = mJson.get(key).getAsInt();
            } catch (Throwable t) {
                LogHelper.w(TAG, "gson getAsInt key:" + key + ", ex:" + t.getMessage());
            }
            return defaultValue;
        }

        public long getAsLong(String key, long defaultValue) {
            try {
                defaultValue = mJson.get(key).getAsLong();
            } catch (Throwable t) {
                LogHelper.w(TAG, "gson getAsLong key:" + key + ", ex:" + t.getMessage());
            }
            return defaultValue;
        }
    }

    /**
     * 返回gson实例
     */
    public static Gson gson() {
        return GSON;
    }

    /**
     * 使用gson将给定目标对象序列化为{@link JsonObject}
     *
     * @param src 待序列化的对象
     * @return 序列化得到的{@link JsonObject}
     */
    public static JsonObject toJsonTree(Object src) {
        JsonObject jsonObj = null;
        // Throws if src does not serialize to a JSON object, for example a null or a plain string
        // becomes a non-object element and getAsJsonObject() throws.
        jsonObj = GSON.toJsonTree(src).getAsJsonObject();
        return jsonObj;
    }

    /**
     * 将给定的json串解析为{@link JsonObject}
     *
     * @param json 给定的json串
     * @return 如果发生异常返回null，否则返回{@link JsonObject}
     */
    public static JsonObject toJsonObject(final String json) {
        // Returns null for null or empty text, invalid JSON, or valid JSON that is not an object
        // such as "[1,2]", since every throwable is caught below.
        JsonObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                JsonParser parser = new JsonParser();
                JsonReader jsonReader = new JsonReader(new StringReader(json));
                JsonElement elem = parser.parse(jsonReader);
                jsonObject = elem.getAsJsonObject();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 将给定的json串解析为{@link QuietJson}
     *
     * @param json 给定的json串
     * @return 如果发生异常返回null，否则返回{@link QuietJson}
     */
    public static QuietJson toQuietJson(final String json) {
        // Same parsing as toJsonObject(String), with the result wrapped in QuietJson; null in the
        // same cases.
        QuietJson jsonObject = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                JsonParser parser = new JsonParser();
                JsonReader jsonReader = new JsonReader(new StringReader(json));
                JsonElement elem = parser.parse(jsonReader);
                jsonObject = new QuietJson(elem.getAsJsonObject());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 将给定的二进制流解析为{@link JsonObject}, 注意二进制流内容必须是json[内部使用{@link String}换换后解析], 此处没有抛出异常
     *
     * @param bytes 给定的二进制流
     * @return 如果发生异常返回null，否则返回{@link JsonObject}
     */
    public static JsonObject toJsonObject(final byte[] bytes) {
        JsonObject retval = null;
        if (bytes != null && bytes.length >= 1) {
            // new String(bytes) decodes with the platform's default charset before parsing.
            retval = toJsonObject(new String(bytes));
        }
        return retval;
    }

    /**
     * 根据给定的key字符串,从@{link SystemConfig}中提取对应的json值
     *
     * @param key 给定的key字符串
     * @return 存在key, 则返回其字符串格式数据，否则返回null
     */
    public static String getSystemConfigStr(String key) {
        // Parsing the config's toString() gives a new tree, so reading keys works on a copy and
        // not on SystemConfig's own object.
        JsonObject appObject = SystemConfig.getInstance().getAppConfig();
        if (appObject != null) {
            appObject = toJsonObject(appObject.toString());
        }
        if (appObject != null) {
            JsonElement simpleCfgElement = appObject.get(key);
            if (simpleCfgElement != null && !simpleCfgElement.isJsonNull()) {
                // Primitives return their text without quotes and anything else returns JSON text:
                // with {"a":1,"b":{"c":2}}, key "a" gives "1" and key "b" gives {"c":2}. A missing
                // key or a JSON null gives null.
                return simpleCfgElement.isJsonPrimitive()
                        ? simpleCfgElement.getAsString() : simpleCfgElement.toString();
            }
        }
        return null;
    }
}
