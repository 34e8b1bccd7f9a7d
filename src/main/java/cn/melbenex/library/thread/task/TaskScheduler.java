/*
 * Singleton that holds PriorityTask-wrapped jobs in a priority queue and feeds them to
 * AsyncExecutor's pool from its own worker thread. That thread starts in the constructor and loops
 * forever. runningCount caps the tasks that are submitted but not yet finished at MAX_CONCURRENT,
 * and PriorityTask decrements it when a task ends.
 */
package cn.melbenex.library.thread.task;

import cn.melbenex.library.thread.AsyncExecutor;

import java.util.concurrent.PriorityBlockingQueue;

public class TaskScheduler implements Runnable {
	private static final int MAX_CONCURRENT = 5; // 最大并发数
	private static TaskScheduler instance;
	private volatile int runningCount = 0;
	private PriorityBlockingQueue<PriorityTask> queue;
	private Thread workerThread;

	private TaskScheduler() {
		queue = new PriorityBlockingQueue<PriorityTask>(); // 带权重的任务队列
		workerThread = new Thread(this); // 后台线程
		workerThread.start();
	}

	public static synchronized TaskScheduler getInstance() {
		if (instance == null) {
			instance = new TaskScheduler();
		}
		return instance;
	}

	public void enqueue(NGRunnable task) {
		if (task != null) {
			queue.offer(new PriorityTask(task)); // 将任务封装并放入队列
		}
	}

	@Override
	public void run() {
		// 持续运行，尝试从队列中获取并执行任务
		while (true) {
			try {
				PriorityTask task = queue.take();// take 为阻塞方法
				if (task != null) {
					// At the cap, the task is put back in the queue and taken again at once, so
					// the worker keeps cycling until a running task finishes.
					if (runningCount < MAX_CONCURRENT) {
						AsyncExecutor.submitWrapper(task);
						incrementRunning();// 增加运行中任务数量
					} else {
						// 如果超过最大并发数，将任务重新放回队列
						queue.offer(task);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void incrementRunning() {
		runningCount++;
	}

	public synchronized void decrementRunning() {
		runningCount--;
	}
}
