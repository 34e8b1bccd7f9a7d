package cn.dallevan.base.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A handler on one background thread, started on first use.
 */
public class AsyncHandler {

    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("ft-async-handler");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
