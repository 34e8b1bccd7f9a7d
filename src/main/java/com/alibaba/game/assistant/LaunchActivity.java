package com.alibaba.game.assistant;

import android.os.Bundle;

import cn.brivovia.library.thread.ThreadManager;
import cn.brivovia.uikit.framework.AGFullScreenActivity;

/**
 * The launcher screen. It hosts the splash page, which then opens MainActivity.
 */
public class LaunchActivity extends AGFullScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted, so the page is pushed once this activity has started and can take fragments.
        ThreadManager.post(new SplashLaunchTask(this));
    }
}
