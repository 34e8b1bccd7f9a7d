/*
 * Base for posted tasks that use an Activity's window. It keeps the activity, its WindowManager
 * and a LayoutParams set to application type for subclasses to use.
 */
package cn.dallevan.base.task2;

import android.app.Activity;
import android.view.WindowManager;

public abstract class WindowTask extends PostedTask {

    /**
     * Supplies a NoOpCallback, so the task has a non-null callback to report to.
     */
    public WindowTask(Activity activity) {
        this(activity, new Task.NoOpCallback());
    }

    protected WindowManager getWindowManager() {
        return windowManager;
    }

    protected WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public Activity getActivity() {
        return activity;
    }

    public WindowTask(Activity activity, Task.Callback callback) {
        super(callback);
        // A null activity leaves the activity, window manager and layout params all null.
        if (activity != null) {
            this.activity = activity;
            this.windowManager = activity.getWindowManager();
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }
    }

    private Activity activity;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
}
