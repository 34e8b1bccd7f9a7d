package cn.dallevan.base.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.GsonUtil;

/**
 * Holds the app config (a JSON object, local first, later the server's) and reads config beans
 * out of it: a bean class names its key with @ConfigObj.
 */
public class SystemConfig {

    private static final String TAG = "SystemConfig";

    private static final SystemConfig INSTANCE = new SystemConfig();

    private volatile JsonObject appConfig;

    public static SystemConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Null until a config has been set.
     */
    public JsonObject getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(JsonObject appConfig) {
        this.appConfig = appConfig;
    }

    /**
     * Parses the bean on every call, so a new config applies at once. A missing or unreadable
     * entry gives a bean with its default values.
     */
    public <T> T getByAnnotation(Class<T> cls) {
        JsonObject source = new JsonObject();
        ConfigObj configObj = cls.getAnnotation(ConfigObj.class);
        JsonObject config = appConfig;
        if (configObj != null && config != null) {
            JsonElement element = config.get(configObj.value());
            if (element != null && element.isJsonObject()) {
                source = element.getAsJsonObject();
            } else if (element != null && !element.isJsonNull()) {
                // A list or a plain value is read into the bean's field of the same name.
                source.add(configObj.value(), element);
            }
        }
        try {
            return GsonUtil.gson().fromJson(source, cls);
        } catch (Exception e) {
            LogHelper.w(TAG, "config " + cls.getName() + " unreadable: " + e.getMessage());
            return GsonUtil.gson().fromJson(new JsonObject(), cls);
        }
    }
}
