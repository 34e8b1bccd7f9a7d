package cn.melbenex.library.thread.task;

import android.util.Log;

import cn.melbenex.library.thread.monitor.INGAsyncTaskMonitor;

/**
 * 默认监控：把超时的阶段和被拒绝的任务写入日志
 */
public class DefaultTaskMonitor implements INGAsyncTaskMonitor {
	private static final String TAG = "NGAsyncTaskMonitor";

	@Override
	public void onPreExecute(String taskName, long costTime) {
		Log.w(TAG, String.format("task [%s] onPreExecute cost %dms", taskName, costTime));
	}

	@Override
	public void onPostExecute(String taskName, long costTime) {
		Log.w(TAG, String.format("task [%s] onPostExecute cost %dms", taskName, costTime));
	}

	@Override
	public void onDoInBackground(String taskName, long costTime) {
		Log.w(TAG, String.format("task [%s] doInBackground cost %dms", taskName, costTime));
	}

	@Override
	public void onRejectedExecution(String queuedTasks, int queueSize) {
		Log.w(TAG, String.format("rejected execution, %d queued:\n%s", queueSize, queuedTasks));
	}
}
