package com.alibaba.game.assistant.download;

import android.app.Activity;
import android.content.Intent;

import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;

/**
 * Opens the package installer for a result; the result comes back to the activity's
 * onActivityResult under requestCode (MainActivity hands it to InstallManager.onInstallResult).
 */
final class InstallForResultTask extends NGRunnable {

    final Intent intent;
    final Activity activity;
    final int requestCode;

    InstallForResultTask(NGRunnableEnum type, Intent intent, Activity activity, int requestCode) {
        super(type);
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // the installer must report its result to this activity
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // no installer for the intent
            InstallManager.log.error(e);
        }
    }
}
