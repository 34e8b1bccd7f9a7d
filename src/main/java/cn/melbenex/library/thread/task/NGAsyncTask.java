package cn.melbenex.library.thread.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.melbenex.library.thread.monitor.INGAsyncTaskMonitor;
import cn.melbenex.library.thread.pool.ExecutorFactory;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 仿照{@link android.os.AsyncTask}实现的异步任务，统计 onPreExecute、doInBackground、onPostExecute
 * 的耗时并在超过阈值时通知监控器，线程池拒绝任务时上报排队中的任务。
 * 
 * Param 输入参数类型 ，传递给异步任务
 * Progress 处理过程，传递给progress方法 
 * Result 运行结果，传递给onPostExecute
 * 
 * <pre>
 * { @code
    private class DownloadFilesTask extends AsyncTask<URL, Integer, Long> {
     protected Long doInBackground(URL... urls) {
         int count = urls.length;
         long totalSize = 0;
         for (int i = 0; i < count; i++) {
             totalSize += Downloader.downloadFile(urls[i]);
             publishProgress((int) ((i / (float) count) * 100));
             // Escape early if cancel() is called
             if (isCancelled()) break;
         }
         return totalSize;
     }
     protected void onProgressUpdate(Integer... progress) {
         setProgressPercent(progress[0]);
     }
     protected void onPostExecute(Long result) {
         showDialog("Downloaded " + result + " bytes");
     }
 }
 * </pre>
 */
public abstract class NGAsyncTask<Params, Progress, Result> {

	private static final String TAG = "NGAsyncTask";
	private static final int MSG_POST_RESULT = 1;
	private static final int MSG_POST_PROGRESS = 2;
	/**
	 * 异步任务委托给底层线程执行的线程池（注意：不是串行执行）
	 */
	public static final Executor THREAD_POOL_EXECUTOR = ExecutorFactory.getExecutor();
	/**
	 * 串行执行线程池（参见执行器 SerialExecutor）
	 */
	public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
	private static final InternalHandler handler = new InternalHandler(Looper.getMainLooper());
	private static volatile Executor defaultExecutor = SERIAL_EXECUTOR;
	static INGAsyncTaskMonitor monitor;
	public static int DonInBackgroundMaxTime;
	public static int onPreExecuteMaxTime;// 默认200ms
	public static int OnPostExecuteTimeMaxTime;

	static {
		((ThreadPoolExecutor) THREAD_POOL_EXECUTOR).setRejectedExecutionHandler(new LoggingRejectionPolicy());

		monitor = new DefaultTaskMonitor();
		DonInBackgroundMaxTime = 200;
		onPreExecuteMaxTime = 200;
		OnPostExecuteTimeMaxTime = 200;
	}

	private volatile Status status = Status.PENDING;

	/**
	 * Indicates the current status of the task. Each status will be set only
	 * once during the lifetime of a task.
	 */
	public enum Status {
		/**
		 * Indicates that the task has not been executed yet.
		 */
		PENDING,
		/**
		 * Indicates that the task is running.
		 */
		RUNNING,
		/**
		 * Indicates that {@link NGAsyncTask#onPostExecute} has finished.
		 */
		FINISHED,
	}

	private final AtomicBoolean cancelled = new AtomicBoolean();
	final AtomicBoolean started = new AtomicBoolean();
	// 后台执行的工作单元
	private final WorkerCallable<Params, Result> worker = new TaskWorker<Params, Result>(this);
	// future监视doInBackground
	private final FutureTask<Result> future = new TaskFuture<Result>(this, worker);

	// for outside to access, especially monitor tools,
	String taskName = this.getClass().getName();

	void deliverResult(Result result) {
		if (!started.get()) {// doInBackground 未执行时（如提前取消）才在此投递结果
			postResult(result);
		}
	}

	/**
	 * 往主线程消息通道发布结果
	 */
	@SuppressWarnings("unchecked")
	final Result postResult(Result result) {
		handler.obtainMessage(MSG_POST_RESULT, new AsyncTaskResult<Result>(this, result)).sendToTarget();
		return result;
	}

	/**
	 * 获取当前任务状态
	 * 
	 * @return The current status.
	 */
	public final Status getStatus() {
		return status;
	}

	/**
	 * 后台顺序执行任务前执行（开始doInBackground前）
	 */
	protected void onPreExecute() {
	}

	/**
	 * 应用后台任务结果中消息队列中执行（后于doInBackground）
	 * 
	 * @param result
	 *            doInBackground 的结果
	 * 
	 */
	protected void onPostExecute(Result result) {
	}

	@SuppressWarnings("unchecked")
	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	/**
	 * 取消任务
	 * 
	 * @param mayInterruptIfRunning
	 *            是否中断运行线程
	 * 
	 * @see java.util.concurrent.Future#cancel(boolean)
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		this.cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	/**
	 * 获取任务的执行结果
	 * 
	 * @throws InterruptedException
	 *             任务执行过程中线程中断
	 * @throws ExecutionException
	 *             任务执行异常
	 */
	public final Result get() throws InterruptedException, ExecutionException {
		return future.get();
	}

	/**
	 * 请求在制定的时间内获取结果
	 * 
	 * @throws InterruptedException
	 *             任务执行过程中线程中断
	 * @throws ExecutionException
	 *             任务执行异常
	 * @throws TimeoutException
	 *             请求的时间超时
	 */
	public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		return future.get(timeout, unit);
	}

	public final NGAsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(defaultExecutor, params);
	}

	/**
	 * 
	 * @param exec
	 *            the executor to use. {@link #THREAD_POOL_EXECUTOR} is available
	 *            as well as scheduling tool.
	 * 
	 * @return This instance of AsyncTask.
	 * 
	 */
	@SuppressWarnings("incomplete-switch")
	public final NGAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		if (status != Status.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task: the task has already been executed "
						+ "(a task can be executed only once)");
			}
		}

		status = Status.RUNNING;
		Log.d(TAG, String.format("start execute task [%s]", taskName));
		// 统计预开始执行数据
		long startTime = System.currentTimeMillis();
		// 执行拦截方法
		this.onPreExecute();
		long endTime = System.currentTimeMillis();
		long costTime = endTime - startTime;
		if (costTime >= NGAsyncTask.onPreExecuteMaxTime) {
			monitor.onPreExecute(taskName, costTime);
		}
		worker.params = params;

		exec.execute(future);
		return this;
	}

	public static void execute(Runnable runnable) {
		defaultExecutor.execute(runnable);
	}

	protected final void publishProgress(Progress... values) {
		if (!isCancelled()) {// 不是取消状态
			handler.obtainMessage(MSG_POST_PROGRESS, new AsyncTaskResult<Progress>(this, values)).sendToTarget();
		}
	}

	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled(result);
		} else {
			// 统计方法 PostExecute
			long startTime = System.currentTimeMillis();
			this.onPostExecute(result);
			long endTime = System.currentTimeMillis();
			long costTime = endTime - startTime;
			// 超过最大时间
			if (costTime >= NGAsyncTask.OnPostExecuteTimeMaxTime) {
				monitor.onPostExecute(taskName, costTime);
			}
		}
		status = Status.FINISHED;
	}

	/**
	 * 计算在后台线程执行结果
	 * 
	 * @param params
	 *            输入参数
	 * @return 结果
	 */
	protected abstract Result doInBackground(Params... params);

	abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
		Params[] params;
	}

	static class SerialExecutor implements Executor {
		final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
		Runnable active;

		@Override
		public synchronized void execute(final Runnable r) {
			tasks.offer(new SerialRunnable(this,r));
			if (active == null) {
				scheduleNext();
			}
		}

		// 取出下一个任务交给线程池执行
		protected synchronized void scheduleNext() {
			if ((active = tasks.poll()) != null) {
				THREAD_POOL_EXECUTOR.execute(active);
			}
		}
	}

	private static class AsyncTaskResult<Data> {
		final NGAsyncTask task;
		final Data[] data;

		AsyncTaskResult(NGAsyncTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	private static class InternalHandler extends Handler {
		public InternalHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			AsyncTaskResult result = (AsyncTaskResult) msg.obj;
			switch (msg.what) {
			case MSG_POST_RESULT:
				result.task.finish(result.data[0]);
				break;
			case MSG_POST_PROGRESS:
				result.task.onProgressUpdate(result.data);
				break;
			}
		}
	}

	private static class LoggingRejectionPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {

		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
			super.rejectedExecution(r, e);
			StringBuilder queueSb = new StringBuilder();
			for (Object runnable : e.getQueue()) {
				queueSb.append(runnable.toString());
				queueSb.append("\n");
			}
			monitor.onRejectedExecution(queueSb.toString(), e.getQueue().size());
		}

	}
}
