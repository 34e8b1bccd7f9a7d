package cn.melbenex.library.thread.task;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class TaskFuture<Result> extends FutureTask<Result> {

	final NGAsyncTask owner;

	/**
	 * Creates a <tt>FutureTask</tt> that will, upon running, execute the given
	 * <tt>Callable</tt>.
	 * 
	 * @param callable
	 *            the callable task
	 * @throws NullPointerException
	 *             if callable is null
	 */
	TaskFuture(NGAsyncTask task, Callable<Result> callable) {
		super(callable);
		owner = task;
	}

	/**
	 * 当任务完成或取消时调用
	 * 
	 * @see java.util.concurrent.FutureTask#done()
	 */
	@Override
	protected void done() {
		// 将 Future 任务的真实结果转递给任务
		try {
			owner.deliverResult((Result) get());
		} catch (InterruptedException e) {
			Log.w("NGAsyncTask", e);
		} catch (ExecutionException e) {
			throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
		} catch (CancellationException e) {// 任务被外部取消
			owner.deliverResult(null);
		}
	}

	@Override
	public String toString() {
		return this.owner.taskName;
	}

}
