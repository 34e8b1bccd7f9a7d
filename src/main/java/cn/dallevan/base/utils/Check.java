package cn.dallevan.base.utils;

import cn.dallevan.base.log.LogHelper;

/**
 * Assertions. d() only reports a broken expectation as an error log and lets the caller go on;
 * ensure() and isTrue() throw.
 */
public class Check {

    private static final String TAG = "Check";

    public static void d(boolean condition) {
        if (!condition) {
            LogHelper.e(TAG, "check failed");
        }
    }

    public static void d(boolean condition, String message) {
        if (!condition) {
            LogHelper.e(TAG, "check failed: " + message);
        }
    }

    public static void d(Throwable t) {
        LogHelper.ex(t);
    }

    public static void ensure(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("check failed");
        }
    }

    public static void ensure(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static void isTrue(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("check failed");
        }
    }
}
