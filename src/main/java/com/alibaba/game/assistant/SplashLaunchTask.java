/*
 * Runnable that toggles the Navigator to "splash", passing the launch activity's intent extras,
 * which may be null.
 */
package com.alibaba.game.assistant;

import cn.brivovia.library.navigator.Navigator;

class SplashLaunchTask implements Runnable {

    final LaunchActivity activity;

    SplashLaunchTask(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Navigator.getInstance().toggle("splash", activity.getIntent().getExtras());
    }
}
