/*
 * Carries one state value from `notifyStateAsync` and applies it through `setState` when
 * `MainHandler` runs the task.
 */
package cn.melbenex.sdk.foreground;

class StateDispatchTask implements Runnable {

    final AppForegroundMonitor owner;
    final int state;

    StateDispatchTask(AppForegroundMonitor owner, int state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        owner.setState(state);
    }
}
