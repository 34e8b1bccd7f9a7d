/*
 * Wraps one Handler bound to the main looper. post runs a Runnable at once when called on the main
 * thread. From any other thread, it queues a wrapper and uses the original runnable as the message
 * token, so that rmBefore can drop earlier queued copies. After release, the handler is null and
 * post returns false.
 */
package cn.melbenex.sdk.runtime;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class MainHandler {

    private static Handler handler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return handler;
    }

    public static void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public static boolean isOnMainThread() {
        // Reads handler.getLooper(), so it must be called before release.
        return Looper.myLooper() == handler.getLooper();
    }

    public static boolean post(final Runnable runnable) {
        return post(runnable, false);
    }

    public static boolean post(final Runnable runnable, final boolean rmBefore) {
        if (handler != null) {
            if (isOnMainThread()) {
                // On the main thread the runnable runs before post returns, and rmBefore is
                // ignored, so earlier queued copies stay queued.
                runnable.run();
            } else {
                if (rmBefore) {
                    // Matches on the token, removing queued posts of this same runnable that have
                    // not run yet.
                    handler.removeCallbacksAndMessages(runnable);
                }
                // postAtTime with the current uptime queues the task behind any messages already
                // due; the token makes it removable later.
                handler.postAtTime(new PostedRunnable(runnable), runnable, SystemClock.uptimeMillis());
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * A fresh wrapper is queued for each post, while the original runnable is the token that
     * identifies it.
     */
    private static class PostedRunnable implements Runnable {

        private Runnable runnable;

        public PostedRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            this.runnable.run();
        }
    }
}
