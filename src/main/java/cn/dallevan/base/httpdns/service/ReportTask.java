package cn.dallevan.base.httpdns.service;

import android.content.Context;

import cn.dallevan.base.httpdns.callback.Callback;

/**
 * One xtq report; the callback gets the seconds until the next one (600 after a failure).
 */
public class ReportTask implements Runnable {

    private static final int DEFAULT_INTERVAL = 10 * 60;

    private final Context context;
    private final String accountId;
    private final Callback<Integer> callback;

    public ReportTask(Context context, String accountId, Callback<Integer> callback) {
        this.context = context;
        this.accountId = accountId;
        this.callback = callback;
    }

    @Override
    public void run() {
        int interval;
        try {
            interval = ServerManager.INSTANCE.reportData(context, accountId);
        } catch (Throwable t) {
            callback.onFailure(DEFAULT_INTERVAL, t);
            return;
        }
        callback.onSuccess(interval);
    }
}
