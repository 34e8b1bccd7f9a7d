package com.alibaba.game.assistant;

import cn.brivovia.library.storage.sp.SharePrefHolder;
import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Runs on each return to MainActivity: the pushes counted on the launcher badge
 * (AgooMessageReceiver) are seen now, so the count and the badge are cleared.
 */
final class IoTask extends NGRunnable {

    final MainActivity activity;

    IoTask(MainActivity activity, NGRunnableEnum type) {
        super(type);
        this.activity = activity;
    }

    @Override
    public void run() {
        SharePrefHolder.getInstance().put("desktop_notif_count", 0);
        ShortcutBadger.removeCount(activity.getApplicationContext());
    }
}
