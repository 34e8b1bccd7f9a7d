/*
 * Default AcLogScheduler hooks. flush persists the facade's cache and send uploads one batch.
 * Flushing runs every 10 s, high-priority sends use AcLogFacade.highPriorityInterval, and
 * low-priority sends run every 2 minutes.
 */
package cn.melbenex.sdk.aclog;

import cn.melbenex.library.aclog.AbstractStat;

/**
 * Default log stat.
 */
final class DefaultStat implements AbstractStat{

    @Override
    public void flush() {
        AcLogFacade.flush();
    }

    @Override
    public void send(int batchSize) {
        AcLogFacade.upload(batchSize);
    }

    @Override
    public int logFlushInterval() {
        return AcLogFacade.MILLIS_PER_SECOND * 10;
    }

    @Override
    public int highPrioritySendInterval() {
        return AcLogFacade.highPriorityInterval;
    }

    @Override
    public int lowPrioritySendInterval() {
        return AcLogFacade.MILLIS_PER_MINUTE * 2;
    }

}
