package com.selberix.framework.module.flashbuild;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Debug only: action cn.brivovia.gundam.flashinstall with the string extra "moduleId" installs that
 * module from /data/local/tmp/gundam/modules/<id>/ on a worker thread.
 */
public class FlashbuildReceiver extends BroadcastReceiver {

    public static final String KEY_MODULE_ID = "moduleId";

    @Override
    public void onReceive(Context context, Intent intent) {
        String moduleId = intent.getStringExtra(KEY_MODULE_ID);
        new Thread(new FlashbuildTaskRunnable(this, context.getApplicationContext(), moduleId), "Flashbuild").start();
    }
}
