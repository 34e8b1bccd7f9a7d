package com.brinovio.common.util.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

// Runs tasks on one background thread, each after the given delay in milliseconds.
public final class TaskExecutor {
    private static final ScheduledExecutorService EXECUTOR =
            Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "TaskExecutor");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private TaskExecutor() {
    }

    public static void execute(int delayMillis, Runnable task) {
        EXECUTOR.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
