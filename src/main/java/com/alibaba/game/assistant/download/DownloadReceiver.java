/*
 * Handles notification intents for downloads. The command is forwarded to the live notifier for
 * the game id, or, when none exists, the download restarts from the record carried in the intent.
 */
package com.alibaba.game.assistant.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.brivovia.library.stat.log.NGLog;

public class DownloadReceiver extends BroadcastReceiver {
    private static final NGLog LOG = NGLog.getLogger(DownloadReceiver.class.getName());
    public static final String ACTION_DOWNLOAD_RECEIVER = "com.alibaba.game.download.action.DOWNLOAD_RECEIVER";

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.trace("DownloadReceiver#onReceive");
        String action = "notify_intent_action";
        if (intent.hasExtra(action)) {
            // A missing command reads as -1 and a missing game id as 0, and both are passed on
            // without checks.
            int cmd = intent.getIntExtra(action, -1);
            String notifyId = "notify_intent_notify_id";
            int gameId = intent.getIntExtra(notifyId, 0);
            NotificationStateChangeNotifier notifier = NotificationStateChangeNotifierFactory.getInstance().get(gameId);
            if (notifier != null) {
                notifier.handleAction(cmd);
            } else {
                SimpleDownloadRecord record = intent.getParcelableExtra("notify_intent_data");
                if (record != null) {
                    // The restart passes no callback.
                    DownloadAssistant.startDownload(record, null);
                }
            }
        }
    }
}
