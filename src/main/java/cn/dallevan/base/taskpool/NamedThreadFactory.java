package cn.dallevan.base.taskpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads named prefix + number (from 1), with the provider's uncaught-exception handler.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String prefix;
    private final CrashHandlerProvider provider;
    private final AtomicInteger count = new AtomicInteger(0);

    public NamedThreadFactory(String prefix, CrashHandlerProvider provider) {
        this.prefix = prefix;
        this.provider = provider;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, prefix + count.incrementAndGet());
        Thread.UncaughtExceptionHandler handler = provider != null ? provider.getExceptionHandler() : null;
        if (handler != null) {
            thread.setUncaughtExceptionHandler(handler);
        }
        return thread;
    }
}
