/*
 * Static entry point for running work in the background or on the main thread, backed by three
 * lazily created resources: the shared pool from ExecutorFactory, a main-looper Handler and a
 * two-thread scheduled executor. The enqueue-style methods give NGRunnable jobs to the
 * TaskScheduler singleton, whose worker later submits them to the shared pool through
 * submitWrapper. The submit methods go straight to the pool, and the post methods wrap jobs in
 * JobRunnable and run them on the main thread. Each resource is created on first use under the
 * class lock, and shutdown clears the references so the next call builds new ones.
 */
package cn.melbenex.library.thread;

import android.os.Handler;
import android.os.Looper;

import cn.melbenex.library.thread.pool.ExecutorFactory;
import cn.melbenex.library.thread.task.CallableAdapter;
import cn.melbenex.library.thread.task.JobRunnable;
import cn.melbenex.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.ResultTask;
import cn.melbenex.library.thread.task.TaskScheduler;
import cn.melbenex.library.thread.task.TaskWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步编程和调度工具类
 */
public class AsyncExecutor {
	/** 执行异步操作的线程池 */
	private static ExecutorService executorService = null;
	/** 异步操作结果的Handler */
	private static Handler mainHandler = null;

	// 单例使用的ScheduledThreadPoolExecutor
	private static ScheduledThreadPoolExecutor scheduledExecutor = null;

	/**
	 * 线程池提交可执行的job，默认的TaskScheduler
	 * 
	 * @param job
	 */
	public static void enqueue(NGRunnable job) {
		initExecutor();
		TaskScheduler.getInstance().enqueue(job);
	}

	/**
	 * 线程池提交可执行的job，默认的TaskScheduler
	 * 
	 * @param job
	 */
	public static void enqueueTracked(final NGRunnable job) {
		initExecutor();
		verifyJob(job);
		TaskScheduler.getInstance().enqueue(job);
	}

	/** 后台执行，同 enqueue */
	public static void execute(NGRunnable job) {
		enqueue(job);
	}

	/** 后台执行，同 enqueueTracked */
	public static void postTask(NGRunnable job) {
		enqueueTracked(job);
	}

	/** 主线程执行，同 postJob */
	public static void postToMain(NGRunnable job) {
		postJob(job);
	}

	private static void verifyJob(NGRunnable job) {
		// 目前不做任何校验
	}

	/**
	 * 线程池提交Callable任务
	 */
	public static <T> Future<T> submit(ResultTask<T> task) {
		return currentExecutor().submit(new CallableAdapter<T>(task));
	}

	/**
	 * 提交任务到线程池执行
	 * 
	 * @param job
	 *            任务
	 */
	@SuppressWarnings("unchecked")
	public static <T> FutureTask<T> submitJob(NGRunnable job) {
		verifyJob(job);
		// The cast holds because the pool is a ThreadPoolExecutor, whose submit returns a
		// FutureTask; the future's value is null because a Runnable was submitted.
		return (FutureTask<T>) currentExecutor().submit(job);
	}

	/**
	 * 提交任务到线程池执行
	 * 
	 * @param wrapper
	 *            任务
	 */
	@SuppressWarnings("unchecked")
	public static <T> FutureTask<T> submitWrapper(TaskWrapper wrapper) {
		verifyJob(wrapper.getJob());
		// 注意 submit(Runnable) 返回 Future<?>
		// 这里我们把它用于 TaskWrapper 对象，最终会被 FutureTask 包装
		return (FutureTask<T>) currentExecutor().submit(wrapper);
	}

	/**
	 * 调度一个任务
	 */
	public static ScheduledFuture<?> schedule(long delayMillis, Runnable runnable) {
		// Delayed work runs on the separate two-thread scheduled pool, not on the shared pool or
		// the main thread.
		return currentScheduler().schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
	}

	/**
	 * 指定的时间后执行job
	 * 
	 * @param rightNowDelay
	 *            多长时间后执行
	 * @param job
	 *            执行job
	 */
	public static void postDelayed(long rightNowDelay, NGRunnable job) {
		initMainHandler();
		// The delay counts from this call, and the job then runs on the main thread.
		mainHandler.postDelayed(new JobRunnable(job), rightNowDelay);
	}

	/**
	 * 立即加入主消息队列
	 * 
	 * @param runnable
	 */
	public static void post(Runnable runnable) {
		initMainHandler();
		mainHandler.post(runnable);
	}

	/**
	 * 加入主消息队列，并执行
	 * 
	 * @param job
	 */
	public static void postJob(NGRunnable job) {
		initMainHandler();
		mainHandler.post(new JobRunnable(job));
	}

	/**
	 * Synchronized so that concurrent first callers share one Handler instead of each creating
	 * their own.
	 */
	private static synchronized void initMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
	}

	private static synchronized void initExecutor() {
		if (executorService == null) {
			executorService = ExecutorFactory.getExecutor();
		}
	}

	private static synchronized void initScheduler() {
		if (scheduledExecutor == null) {
			scheduledExecutor = new ScheduledThreadPoolExecutor(2);
		}
	}

	private static synchronized ExecutorService currentExecutor() {
		initExecutor();
		return executorService;
	}

	private static synchronized ScheduledThreadPoolExecutor currentScheduler() {
		initScheduler();
		return scheduledExecutor;
	}

	/**
	 * 关闭工具类管理的线程池
	 */
	public static synchronized void shutdown() {
		if (executorService != null) {
			executorService = null;
			// ExecutorFactory shuts its pool down and clears its own reference too, so both this
			// class and the factory build a new pool on next use.
			ExecutorFactory.shutdownPool();
		}
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
			scheduledExecutor = null;
		}
	}

}
