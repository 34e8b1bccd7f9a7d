package cn.dallevan.base.task2;

import cn.dallevan.base.utils.UIHandler;

/**
 * A task whose work runs on the UI thread: run() posts it, execute does it.
 */
public abstract class PostedTask extends Task {

    public PostedTask(Task.Callback callback) {
        super(callback);
    }

    @Override
    public void run() {
        UIHandler.post(new PostedTaskRunnable(this));
    }

    /**
     * Runs on the UI thread with the task's callback at that time.
     */
    protected abstract void execute(Task.Callback callback);
}
