package cn.brivovia.library.thread.task;

/**
 * One runnable of NGAsyncTask's serial executor; when it ends, the next queued one starts.
 */
class SerialTask implements Runnable {

    private final NGAsyncTask.SerialExecutor executor;
    private final Runnable runnable;

    SerialTask(NGAsyncTask.SerialExecutor executor, Runnable runnable) {
        this.executor = executor;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            executor.scheduleNext();
        }
    }

    @Override
    public String toString() {
        return runnable.toString();
    }
}
