package cn.melbenex.library.aclog;

/**
 * 由 AcLogScheduler 定时调用的日志统计对象，间隔单位为毫秒
 */
public interface AbstractStat {
    void flush();

    /**
     * @param priority Priorities.PRIORITY_HIGH 或 Priorities.PRIORITY_LOW
     */
    void send(int priority);

    int logFlushInterval();

    int highPrioritySendInterval();

    int lowPrioritySendInterval();
}
