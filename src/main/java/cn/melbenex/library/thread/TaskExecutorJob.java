/*
 * Runs an AsyncAction in the background with an optional AsyncResultAction and a run type, all set
 * through Builder. execute submits a BackgroundJobRunnable for this job via
 * AsyncExecutor.submitJob and keeps the returned FutureTask so that cancel can stop it. postResult
 * queues a MainThreadJobRunnable on the main thread, but only when a result action is set.
 */
package cn.melbenex.library.thread;

import cn.melbenex.library.thread.task.NGRunnableEnum;

import java.util.concurrent.FutureTask;

public class TaskExecutorJob<JobResult> {

	AsyncAction action;
	AsyncResultAction resultAction;
	JobResult result;
	private NGRunnableEnum runnableType;

	public void execute() {
		if (action != null) {
			// A missing run type falls back to IO and is stored, so later calls reuse it.
			if (runnableType == null) {
				runnableType = NGRunnableEnum.IO;
			}
			// Nothing is submitted when there is no action, and cancel then does nothing either.
			future = AsyncExecutor.submitJob(new BackgroundJobRunnable(this, runnableType));
		}
	}

	public void cancel() {
		// Before execute has submitted anything, future is null and cancel is a no-op. Passing
		// true allows the running pool thread to be interrupted.
		if (action != null && future != null) {
			try {
				future.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void postResult() {
		if (resultAction != null) {
			AsyncExecutor.postJob(new MainThreadJobRunnable(this, NGRunnableEnum.UI));
		}
	}

	public static class Builder<JobResult> {

		private AsyncAction<JobResult> action;
		private AsyncResultAction resultAction;
		private NGRunnableEnum runnableType;

		public Builder<JobResult> withAction(AsyncAction<JobResult> action) {
			this.action = action;

			return this;
		}

		public Builder<JobResult> withResultAction(AsyncResultAction<JobResult> resultAction) {
			this.resultAction = resultAction;

			return this;
		}
		
		public Builder<JobResult> withRunnableType(NGRunnableEnum runnableType) {
			this.runnableType = runnableType;
			return this;
		}

		public TaskExecutorJob<JobResult> build() {
			TaskExecutorJob<JobResult> result = new TaskExecutorJob<JobResult>();
			result.setAction(action);
			result.setResultAction(resultAction);
			result.setRunnableType(runnableType);
			return result;
		}
	}

	public interface AsyncResultAction<JobResult> {
		void onResult(JobResult result);
	}

	public interface AsyncAction<JobResult> {
		JobResult executeJob();
	}

	public interface OnBackgroundJob {
		void doOnBackground();
	}

	public interface OnMainThreadJob {
		void doInUIThread();
	}

	public AsyncAction getAction() {
		return action;
	}

	public void setAction(AsyncAction action) {
		this.action = action;
	}

	public AsyncResultAction getResultAction() {
		return resultAction;
	}

	public void setResultAction(AsyncResultAction resultAction) {
		this.resultAction = resultAction;
	}

	public void setRunnableType(NGRunnableEnum runnableType) {
		this.runnableType = runnableType;
	}

	private FutureTask future;

}
