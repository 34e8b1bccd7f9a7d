/*
 * Wraps one background job. The builder sets the work, an optional result callback and a thread
 * type. execute submits the work through ThreadManager to the shared I/O executor and keeps the
 * returned future. deliverResult posts a result task to the main thread. cancel acts only on the
 * future stored by execute, so calling it before execute does nothing.
 */
package cn.brivovia.library.thread;

import android.util.Log;

import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.util.StatConfig;

import java.util.concurrent.FutureTask;

/**
 * 异步任务执行器
 *
 */
public class TaskExecutorJob<JobResult> {

    private FutureTask future;

    AsyncAction asyncAction;

    JobResult result;

    AsyncResultAction resultAction;

    private NGRunnableEnum threadType;

    public void execute() {
        // Without work, nothing is submitted and future stays null, so a later cancel is a no-op.
        if (asyncAction != null) {
            // A missing thread type falls back to IO here, not in the builder, so building with no
            // thread type still works.
            if (this.threadType == null) {
                this.threadType = NGRunnableEnum.IO;
            }
            // Calling execute again replaces the stored future, so cancel then reaches only the
            // latest submission.
            this.future = ThreadManager.submitWithTrace(new JobExecuteTask(this, this.threadType));
        }
    }

    public void cancel() {
        if (asyncAction != null && this.future != null) {
            try {
                // true interrupts the worker if the job is already running. A job that is still
                // queued is just marked cancelled and will not start.
                this.future.cancel(true);
            } catch (Exception e) {
                if (StatConfig.isSwitchOn(StatConfig.LIB_THREAD)) {
                    Log.w(StatConfig.LIB_THREAD, e);
                }
            }
        }
    }

    final void deliverResult() {
        // With no result callback, nothing is ever posted to the main thread.
        if (resultAction != null) {
            ThreadManager.postToMain(new JobResultTask(this, NGRunnableEnum.UI));
        }
    }

    public interface AsyncAction<JobResult> {

        JobResult executeJob();

    }

    public interface OnMainThreadJob {
        void doInUIThread();
    }

    public interface OnBackgroundJob {
        void doOnBackground();
    }

    public interface AsyncResultAction<JobResult> {

        void onResult(JobResult result);
    }

    public static class Builder<JobResult> {

        private AsyncAction<JobResult> asyncAction;

        private AsyncResultAction resultAction;

        private NGRunnableEnum threadType;

        public Builder<JobResult> withAsyncAction(final AsyncAction<JobResult> asyncAction) {
            this.asyncAction = asyncAction;
            return this;
        }

        public Builder<JobResult> withResultAction(final AsyncResultAction<JobResult> resultAction) {
            this.resultAction = resultAction;
            return this;
        }

        public Builder<JobResult> withThreadType(final NGRunnableEnum threadType) {
            this.threadType = threadType;
            return this;
        }

        public TaskExecutorJob<JobResult> build() {
            // Fields are copied as set. A null thread type is only resolved when execute runs.
            final TaskExecutorJob<JobResult> asyncExecutor = new TaskExecutorJob();
            asyncExecutor.setAsyncAction(this.asyncAction);
            asyncExecutor.setResultAction(this.resultAction);
            asyncExecutor.setThreadType(this.threadType);
            return asyncExecutor;
        }
    }

    public AsyncAction getAsyncAction() {
        return asyncAction;
    }

    public void setAsyncAction(final AsyncAction asyncAction) {
        this.asyncAction = asyncAction;
    }

    public AsyncResultAction getResultAction() {
        return resultAction;
    }

    public void setResultAction(final AsyncResultAction resultAction) {
        this.resultAction = resultAction;
    }

    public void setThreadType(final NGRunnableEnum threadType) {
        this.threadType = threadType;
    }
}
