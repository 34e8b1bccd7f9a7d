package com.alibaba.game.assistant;

import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;

/**
 * Start work of MainActivity after the home page: the keep-alive job and the notification-access
 * prompt. It goes to the UI thread because the prompt is a dialog.
 */
final class LowPriorityTask extends NGRunnable {

    final MainActivity activity;

    LowPriorityTask(MainActivity activity, NGRunnableEnum type, NGRunnablePriority priority) {
        super(type, priority);
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new SetupTask(activity));
    }

    static final class SetupTask implements Runnable {

        final MainActivity activity;

        SetupTask(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.setupJobAndNotificationAccess();
        }
    }
}
