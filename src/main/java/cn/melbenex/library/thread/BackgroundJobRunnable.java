package cn.melbenex.library.thread;

import cn.melbenex.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;

/**
 * 在线程池中执行 TaskExecutorJob 的 action，再把结果投递到主线程
 */
class BackgroundJobRunnable extends NGRunnable {
	private final TaskExecutorJob job;

	BackgroundJobRunnable(TaskExecutorJob job, NGRunnableEnum type) {
		super(type);
		this.job = job;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		job.result = job.action.executeJob();
		job.postResult();
	}
}
