/*
 * Final splash step. If the fragment is paused, it only sets a flag that onResume acts on;
 * otherwise it switches to the main screen now.
 */
package com.alibaba.game.assistant.splash;

class ToggleMainTask implements Runnable {

    final SplashFragment fragment;

    ToggleMainTask(SplashFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.mIsInBackground) {
            fragment.mNeedStartMainActivity = true;
        } else {
            fragment.toggleMainActivity();
        }
    }

}
