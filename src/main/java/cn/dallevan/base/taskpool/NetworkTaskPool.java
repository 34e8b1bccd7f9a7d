package cn.dallevan.base.taskpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pool for network calls and uploads, beside TaskPool's single file thread: a few threads that
 * end after a minute idle; the queue never rejects work.
 */
public class NetworkTaskPool {

    private static final int THREADS = 3;

    private static final ThreadPoolExecutor executor;

    static {
        executor = new ThreadPoolExecutor(THREADS, THREADS, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory("ft-pool2-", new UncaughtHandlerProvider()));
        executor.allowCoreThreadTimeOut(true);
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
