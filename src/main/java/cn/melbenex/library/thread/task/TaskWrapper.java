package cn.melbenex.library.thread.task;

import android.util.Log;

/**
 * 包装 NGRunnable 在线程池中执行，并记录执行耗时
 */
public class TaskWrapper implements Runnable {
	private static final String TAG = "TaskWrapper";

	protected final NGRunnable job;

	public TaskWrapper(NGRunnable job) {
		this.job = job;
	}

	public NGRunnable getJob() {
		return job;
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();
		if (job != null) {
			job.run();
		}
		onExecuted(start);
	}

	protected void onExecuted(long start) {
		if (job != null) {
			Log.d(TAG, String.format("task [%s] type=%s priority=%s cost=%dms", job.getName(), job.getType(),
					job.getPriorityStr(), System.currentTimeMillis() - start));
		}
	}
}
