/*
 * Callable that an NGAsyncTask's future runs on a pool thread. It lowers the thread priority,
 * times doInBackground, reports to the monitor when the call takes at least DonInBackgroundMaxTime
 * milliseconds, and posts the result to the main thread.
 */
package cn.melbenex.library.thread.task;

import android.os.Process;

class TaskWorker<Params, Result> extends NGAsyncTask.WorkerCallable<Params, Result> {

	final NGAsyncTask owner;

	TaskWorker(NGAsyncTask asyncTask) {
		owner = asyncTask;
	}

	@Override
	public Result call() throws Exception {
		// Set before the work starts, so that the future's completion hook does not post the
		// result a second time.
		owner.started.set(true);// 开始执行
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);// 指定处理线程为后台低权限
		// 统计后台运行耗时情况
		long startTime = System.currentTimeMillis();
		@SuppressWarnings("unchecked")
		Result result = (Result) owner.doInBackground(params);
		long endTime = System.currentTimeMillis();
		long costTime = endTime - startTime;
		if (costTime >= NGAsyncTask.DonInBackgroundMaxTime) {
			NGAsyncTask.monitor.onDoInBackground(owner.taskName, costTime);
		}
		return (Result) owner.postResult(result);
	}

}
