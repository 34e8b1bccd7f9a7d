package cn.melbenex.library.thread.task;

/**
 * 有返回值的后台任务，经 AsyncExecutor.submit 提交
 */
public interface ResultTask<T> {
	T run() throws Exception;
}
