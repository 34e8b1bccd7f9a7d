/*
 * Posts and cancels notifications through the system NotificationManager of the MainApp instance,
 * logging runtime failures instead of throwing, and supplies random ints.
 */
package cn.brivovia.library.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.brivovia.library.stat.log.NGLog;

import com.alibaba.game.assistant.MainApp;

import java.util.Random;

public class NotificationUtils {
    private static final NGLog LOG = NGLog.getLogger(NotificationUtils.class.getName());

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) MainApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void showNotification(int notificationId, Notification notification) {
        try {
            getNotificationManager().notify(notificationId, notification);
        } catch (RuntimeException e) {
            LOG.error(e);
        }
    }

    public static void cancelNotification(int notificationId) {
        try {
            getNotificationManager().cancel(notificationId);
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    public static Integer randomInt(Integer max) {
        Random rand = new Random();
        // When max is given the result lies in 0 to max - 1, and max must be positive or nextInt
        // throws; with null, any int value is passed through Math.abs.
        return max != null ? Math.abs(rand.nextInt(max)) : Math.abs(rand.nextInt());
    }
}
