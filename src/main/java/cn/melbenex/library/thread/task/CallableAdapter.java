package cn.melbenex.library.thread.task;

import java.util.concurrent.Callable;

/**
 * 把 ResultTask 适配为线程池可提交的 Callable
 */
public class CallableAdapter<T> implements Callable<T> {
	private final ResultTask<T> task;

	public CallableAdapter(ResultTask<T> task) {
		this.task = task;
	}

	@Override
	public T call() throws Exception {
		return task.run();
	}
}
