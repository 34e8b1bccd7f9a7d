package cn.dallevan.base.httpdns.service;

import android.content.Context;

import cn.dallevan.base.httpdns.callback.Callback;
import cn.dallevan.base.httpdns.net.util.HttpLogger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Starts the repeating xtq report: a ReportTask now, then each run schedules the next after the
 * interval it returns (ReportRescheduler).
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
        scheduler.schedule(new ReportTask(context, accountId, new ReportRescheduler(this)), 0, TimeUnit.SECONDS);
    }

    private static class ReportThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "httpdns-report");
            thread.setDaemon(true);
            return thread;
        }
    }

    /**
     * Passes itself into each new ReportTask, so every run schedules the next one and reporting
     * repeats indefinitely.
     */
    static class ReportRescheduler implements Callback<Integer> {
        final Prefetcher prefetcher;

        ReportRescheduler(Prefetcher prefetcher) {
            this.prefetcher = prefetcher;
        }

        @Override
        public void onSuccess(Integer response) {
            Prefetcher.scheduler.schedule(new ReportTask(prefetcher.context, prefetcher.accountId, this), response.intValue(), TimeUnit.SECONDS);
        }

        @Override
        public void onFailure(Integer response, Throwable t) {
            HttpLogger.warn("httpdns", "ReportDataTask happened error and scheduleNext reportTask by default interval time");
            // The delay in seconds again comes from response, which must be non-null because
            // intValue() is called on it.
            Prefetcher.scheduler.schedule(new ReportTask(prefetcher.context, prefetcher.accountId, this), response.intValue(), TimeUnit.SECONDS);
        }
    }
}
