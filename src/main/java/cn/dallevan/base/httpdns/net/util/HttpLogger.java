package cn.dallevan.base.httpdns.net.util;

import android.content.Context;
import android.util.Log;

/**
 * HTTPDNS logging: info/debug only while enabled (HttpDNSService.setLogEnabled), warn/error always.
 * Messages are String.format patterns when arguments follow.
 */
public class HttpLogger {

    private static final String PREFS = "httpdns";
    private static final String KEY_FLAG = "network_flag";

    private static volatile boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void info(String tag, String msg, Object... args) {
        if (enabled) {
            Log.i(tag, format(msg, args));
        }
    }

    public static void debug(String tag, String msg, Object... args) {
        if (enabled) {
            Log.d(tag, format(msg, args));
        }
    }

    public static void warn(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void error(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void error(String tag, Throwable t, String msg, Object... args) {
        Log.e(tag, format(msg, args), t);
    }

    /**
     * Keeps the flag in the "httpdns" preferences.
     */
    public static void storeFlag(Context context, boolean flag) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_FLAG, flag).apply();
    }

    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}
