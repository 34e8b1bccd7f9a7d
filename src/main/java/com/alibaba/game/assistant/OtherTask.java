package com.alibaba.game.assistant;

import cn.brivovia.library.netstate.NetworkStateManager;
import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;

/**
 * Start work of MainActivity: reads the current network state, which otherwise stays
 * "unavailable" until the first connectivity broadcast.
 */
final class OtherTask extends NGRunnable {

    final MainActivity activity;

    OtherTask(MainActivity activity, NGRunnableEnum type) {
        super(type);
        this.activity = activity;
    }

    @Override
    public void run() {
        NetworkStateManager.getInstance().refresh(activity.getApplicationContext());
    }
}
