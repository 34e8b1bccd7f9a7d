/*
 * Runnable that sets the given activity's exitPending flag back to false when run.
 */
package com.alibaba.game.assistant;

class ResetFlagTask implements Runnable {

    final MainActivity activity;

    ResetFlagTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
