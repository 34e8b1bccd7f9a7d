/*
 * Wraps an NGRunnable for TaskScheduler's priority queue, ordering tasks by their jobs' priority
 * and freeing a scheduler slot after each run.
 */
package cn.melbenex.library.thread.task;

public class PriorityTask extends TaskWrapper implements Comparable {

	@Override
	public int compareTo(Object another) {
		return this.compareWith((TaskWrapper)another);
	}

	public PriorityTask(NGRunnable job) {
		super(job);
	}

	@Override
	public void run() {
		// The decrement sits in finally, so a job that throws still frees its TaskScheduler slot.
		try {
			long start = System.currentTimeMillis();
			if (job != null) {
				job.run();
			}
			onExecuted(start);
		} finally {
			// 完成一个任务后减少 Scheduler 中运行中的任务数
			TaskScheduler.getInstance().decrementRunning();
		}
	}

	public int compareWith(TaskWrapper another) {
		if (another == null) {
			return 1; // 当前任务更大
		}
		// 直接比较内部的 NGRunnable 对象
		return this.job.compareTo(another.job);
	}
}
