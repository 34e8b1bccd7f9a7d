package cn.melbenex.library.thread.monitor;

/**
 * NGAsyncTask 的耗时与拒绝执行监控，耗时单位为毫秒
 */
public interface INGAsyncTaskMonitor {
	void onPreExecute(String taskName, long costTime);

	void onPostExecute(String taskName, long costTime);

	void onDoInBackground(String taskName, long costTime);

	void onRejectedExecution(String queuedTasks, int queueSize);
}
