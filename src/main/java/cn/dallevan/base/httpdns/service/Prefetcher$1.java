package cn.dallevan.base.httpdns.service;

import cn.dallevan.base.httpdns.callback.Callback;
import cn.dallevan.base.httpdns.net.util.HttpLogger;

import java.util.concurrent.TimeUnit;

/**
 * Passes itself into each new ReportTask, so every run schedules the next one and reporting
 * repeats indefinitely.
 */
class Prefetcher$1 implements Callback<Integer> {
    final Prefetcher this$0;

    Prefetcher$1(Prefetcher this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onSuccess(Integer response) {
        Prefetcher.scheduler.schedule(new ReportTask(this$0.context, this$0.accountId, this), response.intValue(), TimeUnit.SECONDS);
    }

    @Override
    public void onFailure(Integer response, Throwable t) {
        HttpLogger.warn("httpdns", "ReportDataTask happened error and scheduleNext reportTask by default interval time");
        // The delay in seconds again comes from response, which must be non-null because
        // intValue() is called on it.
        Prefetcher.scheduler.schedule(new ReportTask(this$0.context, this$0.accountId, this), response.intValue(), TimeUnit.SECONDS);
    }
}
