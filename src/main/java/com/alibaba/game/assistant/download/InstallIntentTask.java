package com.alibaba.game.assistant.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;

/**
 * Opens the package installer with no result expected.
 */
final class InstallIntentTask extends NGRunnable {

    final Intent intent;
    final Context context;

    InstallIntentTask(NGRunnableEnum type, Intent intent, Context context) {
        super(type);
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no installer for the intent
            InstallManager.log.error(e);
        }
    }
}
