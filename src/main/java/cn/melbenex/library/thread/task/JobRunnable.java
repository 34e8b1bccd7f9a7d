package cn.melbenex.library.thread.task;

/**
 * 在主线程消息队列中执行 NGRunnable
 */
public class JobRunnable implements Runnable {
	private final NGRunnable job;

	public JobRunnable(NGRunnable job) {
		this.job = job;
	}

	@Override
	public void run() {
		if (job != null) {
			job.run();
		}
	}
}
