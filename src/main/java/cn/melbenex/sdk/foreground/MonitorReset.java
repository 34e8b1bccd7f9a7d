/*
 * Undoes `start` on behalf of `stop`. It unregisters both receivers and nulls them, so a later
 * `start` registers fresh ones. It then shuts down `AsyncExecutor`, returns both state fields to
 * -1 and drops the listener.
 */
package cn.melbenex.sdk.foreground;

import cn.melbenex.library.thread.AsyncExecutor;
import cn.melbenex.sdk.utils.AppContext;

class MonitorReset implements Runnable {

    final AppForegroundMonitor owner;

    MonitorReset(AppForegroundMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.homeKeyReceiver != null) {
            AppContext.getContext().unregisterReceiver(owner.homeKeyReceiver);
            owner.homeKeyReceiver = null;
        }
        if (owner.screenReceiver != null) {
            AppContext.getContext().unregisterReceiver(owner.screenReceiver);
            owner.screenReceiver = null;
        }
        AsyncExecutor.shutdown();
        // With `state` back at -1, the next `start` recomputes the initial state from
        // `isAppForeground`.
        owner.state = -1;
        owner.previousState = -1;
        if (owner.listener != null) {
            owner.listener = null;
        }
    }
}
