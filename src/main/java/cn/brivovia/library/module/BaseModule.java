package cn.brivovia.library.module;

import android.content.Context;

/**
 * Base of the modules the host app registers (see assistant.ComponentRegistry). The host
 * settings are shared by every module: the first module (AssistantProvider) fills them in its
 * initialize, the others read them.
 */
public abstract class BaseModule {

    private static BaseModule instance;

    protected static Context context;
    protected static boolean cacheEnabled = true;
    protected static boolean debugMode;
    protected static boolean offlineMode;
    protected static String sessionToken;
    protected static String authority;
    protected static boolean secureMode;

    public static void setInstance(BaseModule module) {
        instance = module;
    }

    public static BaseModule getInstance() {
        return instance;
    }

    public abstract boolean initialize();

    public abstract void release();

    public Context getContext() {
        return context;
    }

    // The host values come from the registered base module; other modules ask it.
    public String getChannelId() {
        return instance != null && instance != this ? instance.getChannelId() : null;
    }

    public String getAppName() {
        return instance != null && instance != this ? instance.getAppName() : null;
    }

    public String getDeviceId() {
        return instance != null && instance != this ? instance.getDeviceId() : null;
    }
}
