package cn.brivovia.library.thread.task;

/**
 * Queue entry of TaskScheduler: ordered by the priority of its NGRunnable, and reports back to
 * the scheduler when the runnable is done.
 */
class ScheduledTask implements Runnable, Comparable<ScheduledTask> {

    private final NGRunnable job;

    ScheduledTask(NGRunnable job) {
        this.job = job;
    }

    @Override
    public int compareTo(ScheduledTask another) {
        return another == null ? 1 : job.compareTo(another.job);
    }

    @Override
    public void run() {
        try {
            job.run();
        } finally {
            TaskScheduler.getInstance().onTaskFinished();
        }
    }

    @Override
    public String toString() {
        return job.getName();
    }
}
