package cn.brivovia.library.thread;

import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;

/**
 * Runs the async action of a TaskExecutorJob on a pool thread, then hands the result on.
 */
class JobExecuteTask extends NGRunnable {

    private final TaskExecutorJob job;

    JobExecuteTask(TaskExecutorJob job, NGRunnableEnum type) {
        super(type);
        this.job = job;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        job.result = job.asyncAction.executeJob();
        job.deliverResult();
    }
}
