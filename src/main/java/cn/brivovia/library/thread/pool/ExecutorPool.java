/*
 * Provides one shared ThreadPoolExecutor sized from the CPU count, rebuilt on demand once it has
 * been shut down. getPool is synchronized, so concurrent first calls build only one pool. Each new
 * pool gets its own thread factory, which names threads by pool number, per-pool count and
 * process-wide total.
 */
package cn.brivovia.library.thread.pool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorPool {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors, this gives 5 core threads and at most 9 in total.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Threads above the core size end after one idle second.
     */
    private static final int KEEP_ALIVE_SECONDS = 1;

    /**
     * Unbounded and static, shared by the pool that getPool creates and by a new one that replaces
     * it after a shutdown.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>();

    private static ExecutorService pool;

    public static synchronized ExecutorService getPool() {
        // A shut-down pool is replaced rather than returned, so after ThreadManager.shutdown this
        // never hands out a pool that has been shut down.
        if (pool == null || pool.isShutdown()) {
            pool = createPool();
        }
        return pool;
    }

    private static ExecutorService createPool() {
        // If the pool has been shut down, DiscardOldestPolicy silently drops a new task instead of
        // throwing.
        return new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                WORK_QUEUE, new PoolThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    static class PoolThreadFactory implements ThreadFactory {
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private static final AtomicInteger TOTAL_THREAD_NUMBER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        PoolThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // POOL_NUMBER is static, so each factory, and with it each created pool, gets the next
            // id: pool-id-1, pool-id-2 and so on.
            namePrefix = "pool-id-" + POOL_NUMBER.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r) {
            // An example name is pool-id-2-thread-id-3-total-thread-num-11: the third thread of
            // pool 2 and the eleventh made by any factory. A stack size of 0 means the platform
            // default.
            Thread t = new Thread(group, r, namePrefix + "-thread-id-"
                    + threadNumber.getAndIncrement() + "-total-thread-num-" + TOTAL_THREAD_NUMBER.getAndIncrement(),
                    0);
            // New threads inherit daemon status and priority from the thread that creates them.
            // Resetting both keeps every pool thread non-daemon at normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
