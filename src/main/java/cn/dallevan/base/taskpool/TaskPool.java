/*
 * Keeps one process-wide executor with a single worker thread and an unbounded queue, so submitted
 * work runs one item at a time in submission order. The executor is created when the class loads
 * and can be shut down and created again. The submission methods do nothing, or return null, when
 * it is not running.
 */
package cn.dallevan.base.taskpool;

import cn.dallevan.base.crash.ICrashHandler;
import cn.dallevan.base.task2.PooledTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskPool {
    /**
     * A null handler is ignored and the previous one is kept; the pool's threads get the handler
     * through UncaughtHandlerProvider.
     */
    public static void setCrashHandler(ICrashHandler crashHandler) {
        if (crashHandler != null) {
            uncaughtHandler = crashHandler.getUncaughtExceptionHandler();
        }
    }

    static {
        initExecutor();
    }

    private static boolean isRunning() {
        return executor != null && !executor.isShutdown();
    }

    public static void initExecutor() {
        if (!isRunning()) {
            // single worker thread, tasks run one after another
            executor = new ThreadPoolExecutor(1, 1,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory("ft-file-pool-", new UncaughtHandlerProvider()));
        }
    }

    public static void execute(Runnable task) {
        if (isRunning()) {
            executor.execute(task);
        }
    }

    public static Future<?> submit(Runnable task) {
        return isRunning() ? executor.submit(task) : null;
    }

    /**
     * The future is set only when the pool is running; otherwise the task comes back unscheduled.
     */
    public static PooledTask submitTask(final PooledTask task) {
        if (isRunning()) {
            task.future = executor.submit(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            });
        }
        return task;
    }

    /**
     * Queued work still finishes, but nothing new is accepted. Clearing the field lets
     * initExecutor build a new executor later.
     */
    public static void shutdown() {
         if (executor!=null) {
             if (!executor.isShutdown()) {
                 executor.shutdown();
             }
             executor = null;
         }
    }

    private static ExecutorService executor;
    static Thread.UncaughtExceptionHandler uncaughtHandler;
}
