package cn.dallevan.base.task2;

import cn.dallevan.base.utils.UIHandler;

/**
 * A UI task that stays up after it reports (a loading dialog, say): showSplash() ends it, and
 * onFinish then runs on the UI thread, after the posted execute.
 */
public abstract class UiTask extends PostedTask implements LoadingTask {

    public UiTask(Task.Callback callback) {
        super(callback);
    }

    @Override
    public void showSplash() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }

    protected abstract void onFinish();
}
