/*
 * Assertion helpers that throw java.lang.Error, not an Exception, when a check fails and
 * statistics are enabled in StatConfig; otherwise every check returns quietly. Each failing check
 * sets the failed flag before throwing, and a null message gives an Error with no message. The
 * level field feeds two query methods.
 */
package cn.brivovia.library.util;

import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public class Assert {
    public static final boolean DEBUG = false;

    public static final int LEVEL_DEBUG = 0;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_WARN = 2;

    /**
     * Read once at class load, while the assert methods ask StatConfig on every call. The two can
     * therefore differ if the setting changes later.
     */
    public static final boolean ASSERT_ENABLED = StatConfig.isStatEnabled();

    private static int level = LEVEL_WARN;

    private static volatile boolean failed = false;


    /**
     * @param value
     * @throws java.lang.Error if stat is enabled and the value is not true
     */
    public static final void assertTrue(boolean value) {
        assertTrue(value, null);
    }

    public static final void assertTrue(boolean value, String message) {
        // Checked first, so with statistics off even a false value is ignored.
        if (!StatConfig.isStatEnabled()) {
            return;
        }

        if (!value) {
            synchronized (Assert.class) {
                failed = true;
            }

            if (message != null) {
                throwError(message);
            } else {
                throwDefaultError();
            }

        }
    }

    /**
     * @param obj
     * @throws java.lang.Error if stat is enabled and the object is null.
     */
    public static void assertNotNull(Object obj) {
        assertNotNull(obj, null);
    }

    public static void assertNotNull(Object obj, String message) {
        assertTrue(obj != null, message);
    }

    /**
     * 主动使assert抛出异常
     *
     * @param message
     */
    public static void fail(String message) {
        assertTrue(false, message);
    }

    public static void fail() {
        fail(null);
    }

    /**
     * Throws an error when called off the main thread.
     */
    public static void assertMainThread(String message) {
        // Compares the calling thread's Looper with the main Looper. A background thread without a
        // Looper gets null, which also differs, so it fails too.
        if (StatConfig.isStatEnabled() && Looper.myLooper() != Looper.getMainLooper()) {
            synchronized (Assert.class) {
                failed = true;
            }

            if (message != null) {
                throwError(message);
            } else {
                throwDefaultError();
            }
        }
    }

    /**
     * Throws an error when called on the main thread.
     */
    public static void assertNotMainThread(String message) {
        // Only the main thread's Looper matches, so every other thread passes.
        if (StatConfig.isStatEnabled() && Looper.myLooper() == Looper.getMainLooper()) {
            synchronized (Assert.class) {
                failed = true;
            }

            if (message != null) {
                throwError(message);
            } else {
                throwDefaultError();
            }
        }
    }

    public static void assertNotEmpty(String value) {
        assertTrue(!TextUtils.isEmpty(value));
    }

    private static void throwDefaultError() {
        throwError(null);
    }

    /**
     * An Error escapes catch (Exception) blocks, so ordinary handlers do not swallow a failed
     * check.
     */
    private static void throwError(String message) {
        if (message == null) {
            throw new Error();
        } else {
            throw new Error(message);
        }
    }

    /**
     * With level at LEVEL_WARN (2), 2 <= 0 is false, so this returns false, while isLevelEnabled
     * gives 2 <= 2, which is true.
     */
    public static boolean isDisabled() {
        return level <= LEVEL_DEBUG;
    }

    public static boolean isLevelEnabled() {
        return level <= LEVEL_WARN;
    }

    public static class CacheEntry {
        private byte[] key;
        private String value;

        public byte[] getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    private static HashMap<byte[], CacheEntry> cache = new HashMap<byte[], CacheEntry>();
}
