/*
 * Creates and caches one ThreadPoolExecutor that the thread utilities share, sized from the
 * processor count, with threads named by NamedThreadFactory. getExecutor builds the pool on its
 * first call. shutdownPool shuts the pool down and clears the cache, so the next getExecutor
 * creates a fresh pool that reuses the same static work queue.
 */
package cn.melbenex.library.thread.pool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorFactory {

	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();
	private static final int ONE_VALUE = 1;
	/**
	 * With 4 processors the core size is 5 and the maximum is 9 threads.
	 */
	private static final int CORE_POOL_SIZE = CPU_COUNT + ONE_VALUE;
	private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + ONE_VALUE;
	/**
	 * This queue has no capacity bound, so the pool stays at its core size and extra tasks wait
	 * here instead of starting threads up to the maximum.
	 */
	private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>();
	private static ExecutorService pool;

	/**
	 * 获取线程池
	 */
	public synchronized static ExecutorService getExecutor() {
		if (pool == null) {
			pool = createPool();
		}
		return pool;
	}

	/**
	 * 关闭线程池，不能继续使用
	 */
	public synchronized static void shutdownPool() {
		// Requires a pool created since the last shutdown; otherwise pool is null at this point.
		pool.shutdown();
		pool = null;
	}

	private static ExecutorService createPool() {
		ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE,
				MAX_POOL_SIZE, ONE_VALUE, TimeUnit.SECONDS, WORK_QUEUE,
				new NamedThreadFactory(),
				new ThreadPoolExecutor.DiscardOldestPolicy());
		return executor;
	}

	static class NamedThreadFactory implements ThreadFactory {
		private static final AtomicInteger poolNumber = new AtomicInteger(1);

		private static final AtomicInteger totalThreadCount = new AtomicInteger(
				1);
		private final ThreadGroup group;
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;

		NamedThreadFactory() {
			SecurityManager securityManager = System.getSecurityManager();
			group = (securityManager != null) ? securityManager
					.getThreadGroup() : Thread.currentThread().getThreadGroup();
			// The static counter gives each factory a distinct number; the first factory's first
			// thread is named pool-id-1-thread-id-1-total-thread-num-1.
			namePrefix = "pool-id-" + poolNumber.getAndIncrement();
		}

		@Override
		public Thread newThread(Runnable r) {
			// threadNumber counts per factory and totalThreadCount counts across all factories. A
			// stack size of 0 means the VM default.
			Thread thread = new Thread(group, r, namePrefix + "-thread-id-"
					+ threadNumber.getAndIncrement() + "-total-thread-num-"
					+ totalThreadCount.getAndIncrement(), 0);
			// New threads inherit daemon status and priority from the creating thread, so both are
			// reset to non-daemon and normal priority.
			if (thread.isDaemon())
				thread.setDaemon(false);
			if (thread.getPriority() != Thread.NORM_PRIORITY)
				thread.setPriority(Thread.NORM_PRIORITY);
			return thread;
		}

	}

}
