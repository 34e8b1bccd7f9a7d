package cn.dallevan.base.httpdns.service;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Starts the repeating xtq report: a ReportTask now, then each run schedules the next after the
 * interval it returns (Prefetcher$1). No anonymous class here: Prefetcher$1 is a class of its own.
 */
public class Prefetcher {

    static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new ReportThreadFactory());

    final Context context;
    final String accountId;

    public Prefetcher(Context context, String accountId) {
        this.context = context;
        this.accountId = accountId;
    }

    public void start() {
        scheduler.schedule(new ReportTask(context, accountId, new Prefetcher$1(this)), 0, TimeUnit.SECONDS);
    }

    private static class ReportThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "httpdns-report");
            thread.setDaemon(true);
            return thread;
        }
    }
}
