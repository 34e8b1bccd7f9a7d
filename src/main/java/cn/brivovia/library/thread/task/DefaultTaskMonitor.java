package cn.brivovia.library.thread.task;

import android.util.Log;

import cn.melbenex.library.thread.monitor.INGAsyncTaskMonitor;

/**
 * Logs the NGAsyncTask callbacks that ran over their threshold and the rejected executions.
 */
class DefaultTaskMonitor implements INGAsyncTaskMonitor {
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
