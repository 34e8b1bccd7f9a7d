package cn.melbenex.library.thread;

import cn.melbenex.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;

/**
 * 在主线程把 TaskExecutorJob 的结果交给 resultAction
 */
class MainThreadJobRunnable extends NGRunnable {
	private final TaskExecutorJob job;

	MainThreadJobRunnable(TaskExecutorJob job, NGRunnableEnum type) {
		super(type);
		this.job = job;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		job.resultAction.onResult(job.result);
	}
}
