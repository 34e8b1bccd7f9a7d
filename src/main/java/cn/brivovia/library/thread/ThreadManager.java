/*
 * Central entry point for running work. Background tasks go through TaskScheduler or straight to
 * the I/O pool from ExecutorPool, delayed work goes to a two-thread scheduled pool, and UI work
 * goes to a Handler on the main looper. Each lazy field is created under the class lock by its
 * ensure method. shutdown clears both pools under the same lock, so the first call after a
 * shutdown creates new ones. The main handler is kept for the life of the process.
 */
package cn.brivovia.library.thread;

import android.os.Handler;
import android.os.Looper;

import cn.brivovia.library.config.AppConfig;
import cn.brivovia.library.thread.pool.ExecutorPool;
import cn.brivovia.library.thread.task.MainThreadRunnable;
import cn.brivovia.library.thread.task.NGRunnable;
import cn.brivovia.library.thread.task.TaskScheduler;
import cn.melbenex.library.thread.task.CallableAdapter;
import cn.melbenex.library.thread.task.ResultTask;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程管理
 *
 */
public class ThreadManager {
    private static Handler mainHandler;

    private static ExecutorService ioExecutor;

    private static ScheduledThreadPoolExecutor scheduledExecutor;

    static {
        ioExecutor = null;
        scheduledExecutor = null;
        mainHandler = null;
    }

    public static void execute(final NGRunnable ngRunnable) {
        // The returned executor is discarded; this call only makes sure the pool exists before
        // TaskScheduler takes the task.
        ensureIoExecutor();
        TaskScheduler.getInstance().addTask(ngRunnable);
    }

    public static void executeWithTrace(final NGRunnable ngRunnable) {
        ensureIoExecutor();
        attachCallerLocation(ngRunnable);
        TaskScheduler.getInstance().addTask(ngRunnable);
    }

    // In debug mode, names the task after the class, method and line that queued it.
    private static void attachCallerLocation(final NGRunnable ngRunnable) {
        if (AppConfig.getInstance().isDebug()) {
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            if (stackTrace.length > 3) {
                // Index 4 skips the frames of getStackTrace itself, this helper and the
                // ...WithTrace method that called it. A resulting name looks like
                // com.example.Foo[load][42].
                final StackTraceElement stackTraceElement = stackTrace[4];
                ngRunnable.setName(String.format("%s[%s][%d]", stackTraceElement.getClassName(), stackTraceElement.getMethodName(), stackTraceElement.getLineNumber()));
            }
        }
    }

    public static <T> Future<T> submit(final ResultTask<T> task) {
        return ensureIoExecutor().submit(new CallableAdapter<T>(task));
    }

    public static <T> FutureTask<T> submitWithTrace(final NGRunnable futureTask) {
        final ExecutorService executor = ensureIoExecutor();
        attachCallerLocation(futureTask);
        // ThreadPoolExecutor, which ExecutorPool returns, wraps a submitted Runnable in a
        // FutureTask, and that is why this cast holds.
        return (FutureTask<T>) executor.submit(futureTask);
    }

    public static ScheduledFuture<?> schedule(final long delay, final Runnable runnable) {
        // The delay is in milliseconds. By default, ScheduledThreadPoolExecutor still runs delayed
        // tasks that were queued before shutdown.
        return ensureScheduler().schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    public static void postDelayed(final long delay, final NGRunnable ngRunnable) {
        ensureMainHandler();
        // Unlike post, this wraps the task in MainThreadRunnable. The delay is in milliseconds.
        mainHandler.postDelayed(new MainThreadRunnable(ngRunnable), delay);
    }

    public static void post(final Runnable runnable) {
        ensureMainHandler();
        mainHandler.post(runnable);
    }

    public static void postToMain(final NGRunnable ngRunnable) {
        ensureMainHandler();
        mainHandler.post(new MainThreadRunnable(ngRunnable));
    }

    /**
     * Synchronized so that two threads racing on first use cannot create two handlers.
     */
    private static synchronized void ensureMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Returns the executor it ensured, read under the same lock that shutdown takes.
     */
    private static synchronized ExecutorService ensureIoExecutor() {
        if (ioExecutor == null) {
            // Takes the shared pool from ExecutorPool. Once shutdown has shut that pool down,
            // getPool builds a new one here.
            ioExecutor = ExecutorPool.getPool();
        }
        return ioExecutor;
    }

    private static synchronized ScheduledThreadPoolExecutor ensureScheduler() {
        if (scheduledExecutor == null) {
            // Two core threads. A ScheduledThreadPoolExecutor never grows past its core size, so
            // at most two scheduled tasks run at once.
            scheduledExecutor = new ScheduledThreadPoolExecutor(2);
        }
        return scheduledExecutor;
    }

    public static synchronized void shutdown() {
        if (ioExecutor != null) {
            // shutdown lets queued tasks finish but accepts no new ones. Because this is the same
            // pool ExecutorPool holds, its next getPool call replaces it.
            ioExecutor.shutdown();
            ioExecutor = null;
        }
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdown();
            scheduledExecutor = null;
        }
    }

    public static Executor getExecutor() {
        // Reads ExecutorPool directly rather than the ioExecutor field, so it needs no prior
        // ensure call and returns a new pool after shutdown.
        return ExecutorPool.getPool();
    }
}
