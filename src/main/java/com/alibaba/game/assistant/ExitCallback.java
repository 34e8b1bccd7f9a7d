package com.alibaba.game.assistant;

import com.alibaba.game.assistant.ucgamesdk.UCSdkManager;

/**
 * Answer of the SDK exit dialog: a confirmed exit leaves the app, otherwise it stays.
 */
final class ExitCallback implements UCSdkManager.FinishCallback {

    final MainActivity activity;

    ExitCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.exitApp();
    }

    @Override
    public void onError(Throwable e) {
        MainActivity.LOG.error(e);
    }

    @Override
    public void onCancel() {
    }
}
