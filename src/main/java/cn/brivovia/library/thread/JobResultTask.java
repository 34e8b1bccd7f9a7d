package cn.brivovia.library.thread;

import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;

/**
 * Gives the result of a TaskExecutorJob to its result action on the main thread.
 */
class JobResultTask extends NGRunnable {

    private final TaskExecutorJob job;

    JobResultTask(TaskExecutorJob job, NGRunnableEnum type) {
        super(type);
        this.job = job;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        job.resultAction.onResult(job.result);
    }
}
