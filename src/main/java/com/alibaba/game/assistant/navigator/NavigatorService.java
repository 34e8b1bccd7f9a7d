/*
 * Handles intents started from notifications by bringing the user into the app, clearing a tapped
 * install notification and reporting the click. onStartCommand chooses ACTION_MAIN when a
 * MainActivity that is not finishing is current, and ACTION_LAUNCH otherwise. It copies the
 * incoming flags and extras onto that intent and starts it, then runs the cleanup and reporting
 * steps in that order.
 */
package com.alibaba.game.assistant.navigator;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.alibaba.game.assistant.MainActivity;
import com.alibaba.game.assistant.download.SimpleDownloadRecord;
import com.selberix.framework.basic.Framework;
import cn.brivovia.library.stat.AgooStat;

public class NavigatorService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not supported; the service only handles start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent, which is
        // ignored here.
        if (intent != null) {

            // 主界面仍在时直接回到主界面，否则走启动流程
            Activity activity = Framework.getInstance().getEnvironment().getCurrentActivity();
            Intent wakeupIntent;
            if (activity instanceof MainActivity && !activity.isFinishing()) {
                wakeupIntent = new Intent(AGNavigator.ACTION_MAIN);
            } else {
                wakeupIntent = new Intent(AGNavigator.ACTION_LAUNCH);
            }
            wakeupIntent.addFlags(intent.getFlags());
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
            wakeupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            wakeupIntent.putExtras(intent);
            startActivity(wakeupIntent);
            cancelInstallNotification(intent); //用户按下安装通知栏，需要删除对应的通知
            reportNotificationClick(intent);
        }

        return Service.START_STICKY;
    }

    private void reportNotificationClick(Intent intent) {
        // Only intents with a notifications_id extra are reported. A missing id or target type
        // defaults to 0, and the stat type may be null.
        if (intent.hasExtra("notifications_id")) {
            int id = intent.getIntExtra("notifications_id", 0);
            long targetType=intent.getLongExtra("notification_target_type",0);
            String statType=intent.getStringExtra("notification_stat_type");
            AgooStat.reportAgooClick(String.valueOf(id),String.valueOf(targetType),statType);
        }
    }


    private void cancelInstallNotification(Intent intent) {
        Bundle extras = intent.getBundleExtra("InstallManager");
        if (extras != null) {
            int state = extras.getInt("state", -1);
            // Only state 3 with a SimpleDownloadRecord cancels anything; a missing state reads as
            // -1 and is ignored.
            if (state == 3) {
                SimpleDownloadRecord record = extras.getParcelable("SimpleDownloadRecord");
                if (record != null) {
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancel(record.notifyId);
                    // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade after the
                    // notification is removed.
                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                }
            }
        }
    }
}
