package com.alibaba.game.assistant;

import android.content.Context;
import android.content.DialogInterface;

import cn.brivovia.library.optsurvive.NotificationCollectorService;

/**
 * OK of the notification-access dialog: opens the system page where the listener is enabled.
 */
final class NotificationSettingsListener implements DialogInterface.OnClickListener {

    final Context context;

    /** activity is the dialog's owner; the settings page is opened from context. */
    NotificationSettingsListener(Context context, MainActivity activity) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NotificationCollectorService.openListenerSettings(context);
    }
}
