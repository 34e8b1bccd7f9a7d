/*
 * Second splash stage, run on the fragment's handler after the first delay. If the fragment's view
 * still exists, it shows the splash drawable and schedules the fragment's shared ToggleMainTask
 * another 1000 ms later. If the view is gone, nothing further is posted.
 */
package com.alibaba.game.assistant.splash;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.game.assistant.R;

class SplashImageTask implements Runnable{
    final SplashFragment fragment;

    SplashImageTask(SplashFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        View container = fragment.getView();
        if (container == null) {
            return;
        }
        ImageView imageView = (ImageView) container.findViewById(R.id.imv_splash);
        imageView.setImageResource(R.drawable.splash_game);

        fragment.mHandler.postDelayed(fragment.mWaitCallBack, 1000L);
    }
}
