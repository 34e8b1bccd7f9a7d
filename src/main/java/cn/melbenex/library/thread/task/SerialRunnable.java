package cn.melbenex.library.thread.task;

/**
 * 串行执行器中的一个任务，执行完毕后调度下一个
 */
class SerialRunnable implements Runnable {
	private final NGAsyncTask.SerialExecutor executor;
	private final Runnable runnable;

	SerialRunnable(NGAsyncTask.SerialExecutor executor, Runnable runnable) {
		this.executor = executor;
		this.runnable = runnable;
	}

	@Override
	public void run() {
		try {
			runnable.run();
		} finally {
			executor.scheduleNext();
		}
	}

	@Override
	public String toString() {
		return runnable.toString();
	}
}
