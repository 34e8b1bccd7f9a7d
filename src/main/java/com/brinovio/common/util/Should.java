package com.brinovio.common.util;

import android.util.Log;

// Soft assertions: a failed check is logged with the caller's stack and execution goes on.
public final class Should {
    private static final String TAG = "Should";

    private Should() {
    }

    public static void fail(String message) {
        Log.e(TAG, message, new IllegalStateException(message));
    }

    public static void log(String message) {
        Log.w(TAG, message);
    }

    public static void beTrue(boolean condition) {
        if (!condition) {
            fail("condition should be true");
        }
    }
}
