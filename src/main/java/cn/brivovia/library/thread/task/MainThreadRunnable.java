package cn.brivovia.library.thread.task;

/**
 * Runs an NGRunnable from the main thread's message queue.
 */
public class MainThreadRunnable implements Runnable {

    private final NGRunnable job;

    public MainThreadRunnable(NGRunnable job) {
        this.job = job;
    }

    @Override
    public void run() {
        if (job != null) {
            job.run();
        }
    }
}
