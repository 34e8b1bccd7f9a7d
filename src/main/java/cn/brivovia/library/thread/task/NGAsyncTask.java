package cn.brivovia.library.thread.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.melbenex.library.thread.monitor.INGAsyncTaskMonitor;
import cn.melbenex.library.thread.task.DefaultTaskMonitor;
import cn.melbenex.library.thread.pool.ExecutorFactory;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An asynchronous task runs on a background thread, whose time-consuming execution
 * doesn't block the UI. Then publish the result in the UI thread.
 *
 * Example
 * <pre>
 * class LoadImageTask extends NGAsyncTask<String, Progress, Bitmap> {
 *
 *     @Override
 *     protected Bitmap doInBackground(String... var) {
 *         // read the image from sdcard and return it as bitmap
 *         return BitmapFactory.decodeFile(var[0]);
 *     }
 *
 *     @Override
 *     protected void onPostExecute(Bitmap result) {
 *         mImageView.setImageBitmap(result);
 *     }
 * }
 *
 * public void display(ImageView imgView, File file) {
 *     mImageView = imgView;
 *     new LoadImageTask().execute2(file.getAbsolutePath());
 * }
 *
 * </pre>
 */
public abstract class NGAsyncTask<Params, Progress, Result> {
    /**
     * Threshold is in milliseconds and is compared with measured callback durations; onPreExecute
     * or onPostExecute taking 250 ms is reported to the monitor, 150 ms is not.
     */
    private static final String TAG = "NGAsyncTask";
    /**
     * Assigned in the static initializer at the end of the class and called without a null check.
     */
    static INGAsyncTaskMonitor monitor;

    public static int taskWarnThreshold = 200;
    public static int preExecuteWarnMs = 200;
    public static int postExecuteWarnMs = 200;

    private volatile Status status = Status.PENDING;

    private static final int MESSAGE_POST_RESULT = 1;
    private static final int MESSAGE_POST_PROGRESS = 2;

    public static final Executor THREAD_POOL_EXECUTOR
            = ExecutorFactory.getExecutor();

    /**
     * An {@link Executor} that executes tasks one at a time in serial
     * order.  This serialization is global to a particular process.
     */
    public static final Executor SERIAL_EXECUTOR = new
            SerialExecutor();

    /**
     * Runs one runnable at a time on THREAD_POOL_EXECUTOR. A new runnable starts a pool run only
     * when nothing is active; otherwise it waits in the deque until scheduleNext is called again.
     */
    static class SerialExecutor implements Executor {

        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        /**
         * Synchronized with scheduleNext so that adding to the deque and checking active cannot
         * interleave with active being replaced.
         */
        public synchronized void execute(final Runnable r) {
            tasks.offer(new SerialTask(this, r));
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // When the deque is empty, active becomes null, so the next execute call starts the
            // chain again.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }


    /**
     * Indicates the current status of the task. Each status will be set only once
     * during the lifetime of a task.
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
         * Indicates that the task has finished.
         */
        FINISHED,
    }
    /**
     * Bound to the main looper, so finish and onProgressUpdate always run on the UI thread,
     * whichever thread posts the message.
     */
    private static final InternalHandler sHandler = new InternalHandler(Looper.getMainLooper());

    private final WorkerCallable<Params,Result> worker = new Caller<Params, Result>(this);

    /**
     * The worker runs inside this future; the status check in executeOnExecutor keeps it from
     * being submitted twice.
     */
    private final FutureTask<Result> future = new ResultFuture(this,worker);

    String className = this.getClass().getName();



    private static class InternalHandler extends Handler {
        public InternalHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(Message msg) {
            // Both message kinds carry a TaskMessage. For a result, the value is data[0]; for
            // progress, the whole array is passed on.
            TaskMessage msgData = (TaskMessage) msg.obj;

            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    msgData.task.finish(msgData.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    msgData.task.onProgressUpdate(msgData.data);
                    break;
            }
        }
    }


    private abstract static class WorkerCallable<Params,Result> implements Callable<Result>{
        Params[] params;

    }

    /**
     * Create a new asynchronous task.
     */
    public NGAsyncTask() {

    }

    /**
     * Posts only when call() never started, as when the task is cancelled before it runs. If
     * call() ran, it has already posted, and posting again would call finish twice.
     */
    private void postResultIfNotInvoked(Result result) {

        final boolean wasTaskInvoked = taskInvoked.get();
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }

    /**
     * Returns its argument so that call() can post the result and return it in one expression.
     */
    private Result postResult(Result result) {
        @SuppressWarnings("unchecked")
        Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT,
                new TaskMessage<Result>(this, result));
        message.sendToTarget();
        return result;
    }

    /**
     * Returns the current status of this task.
     *
     * @return The current status.
     */
    public final Status getStatus() {
        return status;
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * parameters are passed in from the {@code execute} methods, result is
     * returned to the {@code finish} methods which is invoked in UI thread.
     *
     * @param params The parameters of the task.
     * @return A result passed to {@code finish} methods.
     * @see #finish(Object)
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * Called before {@code doInBackground} is invoked, intended to do some preparation work.
     * See also the {@link #executeOnExecutor(Executor, Object...) execute} methods.
     *
     * @see #executeOnExecutor(Executor, Object...) execute
     * @see #finish(Object)
     */
    protected void onPreExecute() {
    }

    /**
     * Called after the result is computed, runs on the UI thread.
     * See also the {@link #executeOnExecutor(Executor, Object...) execute} methods.
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object)
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * Runs on the UI thread after {@link #publishProgress} is invoked.
     * The specified values are the values passed to {@link #publishProgress}.
     *
     * @param values The values indicating progress.
     * @see #publishProgress
     * @see #doInBackground
     */
    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * Runs on the UI thread after {@link #cancel(boolean)} is invoked and
     * {@link #doInBackground(Object[])} has finished.
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    /**
     * Applications should preferably override {@link #onCancelled(Object)}.
     * This method is invoked by the default implementation of
     * {@link #onCancelled(Object)}.
     *
     * @see #onCancelled(Object)
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelled() {
    }

    /**
     * Returns <tt>true</tt> if this task was cancelled before it completed
     * normally. If you are calling {@link #cancel} on the task,
     * the value returned by this method should be checked periodically from
     * {@link #doInBackground} to end the task as soon as possible.
     *
     * @return <tt>true</tt> if task was cancelled before it completed
     * @see #cancel(boolean)
     */
    public final boolean isCancelled() {
        return cancelled.get();
    }

    private final AtomicBoolean cancelled = new AtomicBoolean();

    /**
     * Attempts to cancel execution of this task. This attempt will
     * fail if the task has already completed, already been cancelled,
     * or could not be cancelled for some other reason. If successful,
     * and this task has not started when {@code cancel} is called,
     * this task should never run. If the task has already started,
     * then the {@code mayInterruptIfRunning} parameter determines
     * whether the thread executing this task should be interrupted in
     * an attempt to stop the task.
     *
     * <p>Calling this method will result in {@link #finish(Object)} being
     * invoked on the UI thread after {@link #doInBackground(Object[])}
     * returns. Calling this method guarantees that {@link #onPostExecute(Object)}
     * is never invoked. After invoking this method, you should check the
     * value returned by {@link #isCancelled()} periodically from
     * {@link #doInBackground(Object[])} to finish the task as early as
     * possible.</p>
     *
     * @param mayInterruptIfRunning <tt>true</tt> if the thread executing this
     *                              task should be interrupted; otherwise, in-progress tasks are allowed
     *                              to complete.
     * @return <tt>false</tt> if the task could not be cancelled,
     * typically because it has already completed normally;
     * <tt>true</tt> otherwise
     * @see #isCancelled()
     * @see #finish(Object)
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set even when future.cancel returns false. A result already queued for the
        // UI thread then goes to onCancelled instead of onPostExecute.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * Waits if necessary for the computation to complete, and then
     * retrieves its result.
     *
     * @return The computed result.
     * @throws java.util.concurrent.CancellationException
     *          If the computation was cancelled.
     * @throws java.util.concurrent.ExecutionException
     *          If the computation threw an exception.
     * @throws InterruptedException If the current thread was interrupted
     *                              while waiting.
     */
    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    /**
     * Waits if necessary for at most the given time for the computation
     * to complete, and then retrieves its result.
     *
     * @param timeout The maximum time to wait.
     * @param unit    The time unit of the timeout argument.
     * @return The computed result.
     * @throws java.util.concurrent.CancellationException
     *          If the computation was cancelled.
     * @throws java.util.concurrent.ExecutionException
     *          If the computation threw an exception.
     * @throws InterruptedException If the current thread was interrupted
     *                              while waiting.
     * @throws java.util.concurrent.TimeoutException
     *                              If the wait timed out.
     */
    public final Result get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    /**
     * Executes the task with the specified parameters on the default executor
     * {@link #SERIAL_EXECUTOR}.
     *
     * @param params The parameters of the task.
     * @return This instance of NGAsyncTask.
     * @throws IllegalStateException If the task is already running or has already been executed.
     */
    public final NGAsyncTask<Params, Progress, Result> execute2(Params... params) {
        // Uses sDefaultExecutor, which starts as SERIAL_EXECUTOR, so tasks started this way run
        // one after another.
        return executeOnExecutor(sDefaultExecutor, params);
    }

    public final NGAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                         Params... params) {
        // Status never returns to PENDING, so each instance can be executed only once.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        // Set before onPreExecute runs, so an execute call made from inside onPreExecute throws.
        status = Status.RUNNING;
        Log.d(TAG, String.format("start execute task [%s]", className));
        // onPreExecute runs on the calling thread before the task is submitted, and its duration
        // is measured here.
        long st = System.currentTimeMillis();
        onPreExecute();
        long et = System.currentTimeMillis() - st;
        if(et >= preExecuteWarnMs) {
            monitor.onPreExecute(className, et);
        }

        // Params are stored before the future is submitted, so call() sees them when it runs.
        worker.params = params;
        exec.execute(future);

        return this;
    }

    /**
     * Runs the runnable on the default executor.
     */
    public static void execute3(Runnable runnable) {
        // Goes straight to the default executor with no status, callbacks or result posting. When
        // the default is serial, it still queues behind pending tasks.
        sDefaultExecutor.execute(runnable);
    }

    /**
     * This method can be invoked from {@link #doInBackground} to
     * publish updates on the UI thread while the background computation is
     * still running. Each call to this method will trigger the execution of
     * {@link #onProgressUpdate} on the UI thread.
     *
     * @param values The progress values to update the UI with.
     * @see #onProgressUpdate
     * @see #doInBackground
     */
    protected final void publishProgress(Progress... values) {
        // Progress is dropped once cancel has been called. Progress messages posted earlier are
        // still delivered.
        if (!isCancelled()) {
            @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
            Message message = sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
                    new TaskMessage<Progress>(this, values));
            message.sendToTarget();
        }
    }

    /**
     * Runs on the main thread. It calls exactly one of onCancelled and onPostExecute, then marks
     * the task FINISHED. If the callback throws, status stays RUNNING.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            final long st = System.currentTimeMillis();
            onPostExecute(result);
            final long et = System.currentTimeMillis() - st ;
            if(et >= postExecuteWarnMs) {
                monitor.onPostExecute(className, et);
            }
        }

        status = Status.FINISHED;
    }

    /**
     * Set at the start of call(), so done() can tell whether a result has already been posted.
     */
    final AtomicBoolean taskInvoked = new AtomicBoolean();


    private static class Caller<Params, Result> extends WorkerCallable<Params, Result>{
        private final NGAsyncTask task;
        public Caller(NGAsyncTask task){
            this.task = task;
        }

        @Override
        public Result call(){
            // Set before doInBackground runs, so a cancel during doInBackground does not make
            // done() post a second, null result.
            task.taskInvoked.set(true);
            // The result is posted from the worker thread as soon as doInBackground returns,
            // before the future completes.
            return (Result) task.postResult(task.doInBackground(params));
        }

    }

    private static class ResultFuture extends FutureTask {
        private final NGAsyncTask task;
        public ResultFuture(NGAsyncTask task,Callable callable){
            super(callable);
            this.task = task;
        }
        @Override
        protected void done() {
            try {
                // done() runs after completion, so this get() does not block.
                task.postResultIfNotInvoked(get());
            } catch (InterruptedException e) {
                Log.w(TAG, e);
                throw new RuntimeException(e);
            } catch (ExecutionException e) {
                // An exception from doInBackground is rethrown on the pool thread. No result is
                // posted, so finish never runs and status stays RUNNING.
                throw new RuntimeException("An error occured while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException e) {
                // Reached on cancellation. Null is posted only if call() never started, so finish
                // then calls onCancelled(null).
                task.postResultIfNotInvoked(null);
            }
        }

    }


    private static class TaskMessage<Data> {
        final NGAsyncTask task;
        final Data[] data;
        TaskMessage(NGAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
    /**
     * Default executor used by {@link #execute2} and {@link #execute3}.
     */
    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

    /**
     * DiscardOldestPolicy drops the oldest queued runnable and resubmits the rejected one. After
     * that, the remaining queue contents and their count are sent to the monitor.
     */
    private static class LoggingRejectionHandler extends ThreadPoolExecutor.DiscardOldestPolicy {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            super.rejectedExecution(r, executor);

            StringBuilder sb = new StringBuilder();
            // The listing is taken after the discard and retry, so it shows the queue as it stands
            // afterwards.
            for (Runnable oneSimpleThreadPool : executor.getQueue()) {
                sb.append(oneSimpleThreadPool.toString());
                sb.append("\n");
            }
            monitor.onRejectedExecution(sb.toString(), executor.getQueue().size());
        }
    }

    static {
        ((ThreadPoolExecutor) THREAD_POOL_EXECUTOR).setRejectedExecutionHandler(new LoggingRejectionHandler());

        // monitor implement
        monitor = new DefaultTaskMonitor();
    }

}
