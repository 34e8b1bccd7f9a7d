/*
 * Caches a lazily created id, and callers either read it directly or register a callback. The
 * callback is answered once the id appears or its deadline passes. requestId answers at once when
 * fetchId returns a non-empty id. Otherwise it stores the callback in pendingCallbacks, and the
 * first stored callback schedules an IdTimeoutChecker that later reads the map and the timeout
 * field.
 */
package cn.brivovia.library.util;

import android.text.TextUtils;

import cn.brivovia.library.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsIDUtil {

    private static final int DEFAULT_TIMEOUT = 500;
    int timeout = DEFAULT_TIMEOUT;

    protected volatile String id;
    final Map<GetIDCallback, CallbackEntry> pendingCallbacks = new HashMap<GetIDCallback, CallbackEntry>();
    private Runnable timeoutChecker = new IdTimeoutChecker(this);
    final class CallbackEntry {
        int timeoutSeconds;
        long expireAtMillis;
        CallbackEntry(int timeoutSeconds, long expireAtMillis) {
            this.timeoutSeconds = timeoutSeconds;
            this.expireAtMillis = expireAtMillis;
        }
    }
    public void setTimeout(int t) {
        timeout = t;
    }
    /**
     * Scheduling only when the map is empty starts a single check for a batch of waiting
     * callbacks. A callback that is already present has its entry replaced.
     */
    private void enqueueCallback(GetIDCallback cb, int timeoutSeconds, long expireAtMillis) {
        synchronized (pendingCallbacks) {
            if (pendingCallbacks.isEmpty()) {
                ThreadManager.schedule(timeout, timeoutChecker);
            }
            pendingCallbacks.put(cb, new CallbackEntry(timeoutSeconds, expireAtMillis));
        }
    }

    /**
     * A creation exception is printed and swallowed, which leaves id empty so the next call tries
     * createId again. Once id is non-empty it is returned without calling createId.
     */
    final synchronized String fetchId() {
        if (TextUtils.isEmpty(id)) {
            try {
                id = createId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return id;
    }

    public boolean requestId(GetIDCallback callback, int timeoutSeconds) {
        if (callback == null) {
            return false;
        }

        long expireAtMillis;
        // For example, timeoutSeconds 3 gives a deadline 3000 ms after now. A negative value uses
        // Long.MAX_VALUE, so that callback never times out.
        if (timeoutSeconds >= 0) {
            expireAtMillis = System.currentTimeMillis() + timeoutSeconds * 1000;
        } else {
            expireAtMillis = Long.MAX_VALUE;
        }
        try {
            String id = fetchId();
            if (!TextUtils.isEmpty(id)) {
                callback.onSuccess(id);
            } else if (System.currentTimeMillis() > expireAtMillis) {
                callback.onTimeout(timeoutSeconds);
            } else {
                enqueueCallback(callback, timeoutSeconds, expireAtMillis);
            }
        } catch (Exception e) {
            callback.onFailed(e);
        }

        // Returns true for every non-null callback, whether it succeeded, timed out, failed or was
        // queued.
        return true;
    }

    public String getId() {
        return fetchId();
    }

    /**
     * 获取id
     *
     * @return id
     */
    protected abstract String createId();


    public static interface GetIDCallback {

        /**
         * 获取id失败
         *
         * @param ex
         */
        void onFailed(Exception ex);

        /**
         * 获取id超时
         *
         * @param timeoutSeconds
         */
        void onTimeout(int timeoutSeconds);

        /**
         * 获取id成功
         */
        void onSuccess(String id);
    }

}
