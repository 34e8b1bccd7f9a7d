/*
 * A `Runnable` that checks foreground status on each run. It reports `FOREGROUND` whenever the app
 * is in front, and `TRANSITION` only when leaving `FOREGROUND`. Then it reschedules itself for
 * 1000 ms later.
 */
package cn.melbenex.sdk.foreground;

import cn.melbenex.library.thread.AsyncExecutor;

/**
 * 轮询检测进程是否前台
 */
class ForegroundPoller implements Runnable {

    final AppForegroundMonitor owner;

    ForegroundPoller(AppForegroundMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (AppForegroundMonitor.isAppForeground()) {
            owner.notifyStateAsync(AppForegroundMonitor.STATE_FOREGROUND);
        } else {
            // From `BACKGROUND` or `TRANSITION` nothing is sent, so only the receivers move the
            // state to `BACKGROUND`.
            if (owner.state == AppForegroundMonitor.STATE_FOREGROUND) {
                owner.notifyStateAsync(AppForegroundMonitor.STATE_TRANSITION);
            }
        }
        // 1秒后再次轮询
        AsyncExecutor.schedule(1000L, this);
    }
}
