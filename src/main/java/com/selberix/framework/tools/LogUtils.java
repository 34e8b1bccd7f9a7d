/*
 * Wrappers over android.util.Log at four levels, each writing only while FrameworkConfig.debug is
 * true, so every message, errors included, is dropped otherwise.
 */
package com.selberix.framework.tools;

import android.util.Log;

import com.selberix.framework.basic.FrameworkConfig;

public class LogUtils {
    public static void debug(String tag, String message) {


        if (FrameworkConfig.debug) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (FrameworkConfig.debug) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (FrameworkConfig.debug) {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (FrameworkConfig.debug) {
            Log.e(tag, message);
        }
    }
}
