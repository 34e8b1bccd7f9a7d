package cn.brivovia.library.stat;

import android.content.Context;

import cn.brivovia.library.thread.ThreadManager;

import com.wa.base.wa.WaEntry;
import com.wa.base.wa.env.WaEnvironment;

/**
 * Sends the WA stats: every interval the caches are flushed to their files and an upload is
 * tried (WaEntry throttles the uploads themselves).
 */
public class StatSendThread implements Runnable {

    static final long SEND_INTERVAL_MS = 30 * 1000L;

    private static StatSendThread instance;

    /**
     * Starts the periodic sending once; later calls do nothing.
     */
    public static synchronized void startSending(Context context) {
        if (instance == null) {
            WaEnvironment.getInstance().setContext(context);
            instance = new StatSendThread();
            ThreadManager.schedule(SEND_INTERVAL_MS, instance);
        }
    }

    @Override
    public void run() {
        try {
            WaEntry.run(WaEntry.TYPE_3);
        } finally {
            ThreadManager.schedule(SEND_INTERVAL_MS, this);
        }
    }
}
