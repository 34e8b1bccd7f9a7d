package com.alibaba.game.assistant.notification;

import android.content.Intent;

import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;

import java.util.ArrayList;

/**
 * Runs one command of NotificationsPushService off the main thread: a pushed message is stored and
 * scheduled, an alarm shows the notification it was armed for.
 */
final class NotificationActionTask extends NGRunnable {

    final NotificationsPushService service;
    final Intent intent;
    final String command;

    NotificationActionTask(NotificationsPushService service, NGRunnableEnum type, Intent intent, String command) {
        super(type);
        this.service = service;
        this.intent = intent;
        this.command = command;
    }

    @Override
    public void run() {
        if ("message_get_notice_list_text".equals(command)) {
            PushMessage message = intent.getParcelableExtra("bundle_push_msg_message");
            if (message == null) {
                return;
            }
            ArrayList<NotificationResult> results = new ArrayList<NotificationResult>(1);
            try {
                results.add(message.toNotificationResult());
            } catch (NumberFormatException e) {
                // a message without a numeric id cannot be stored
                NotificationsPushService.LOG.error(e);
                return;
            }
            service.addNotifications(results);
        } else if (NotificationsPushService.ACTION_SHOW_NOTIFICATION.equals(command)) {
            // the alarm armed by scheduleAlarm names the stored notification that is now due
            NotificationItem item = service.notificationDao.findByCode(intent.getIntExtra("notifictionsCode", 0));
            if (item != null) {
                service.showNotificationNow(item);
            }
        }
    }
}
