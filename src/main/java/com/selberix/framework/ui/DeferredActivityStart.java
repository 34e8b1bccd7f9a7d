/*
 * Runnable that holds an activity and an intent and passes the intent to the activity's
 * handleIntent when run, so the start can be posted for later.
 */
package com.selberix.framework.ui;

import android.content.Intent;

/**
 * 异步的跳转Activity
 */
class DeferredActivityStart implements Runnable {

    final BaseActivity activity;

    final Intent intent;

    DeferredActivityStart(BaseActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.handleIntent(intent);
    }

}
