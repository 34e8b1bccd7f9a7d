/*
 * Notification listener that logs posted and removed notifications at debug level. When the system
 * connects it, the listener sends a "NotificationAccess" event through WaSender. Two static
 * helpers check whether this package appears in the system's enabled-listener setting and open the
 * settings screen where the user grants that access. The system only delivers callbacks after the
 * user enables the listener there.
 */
package cn.brivovia.library.optsurvive;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.stat.wa.WaEventBuilder;
import cn.brivovia.library.stat.wa.WaSender;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationCollectorService extends NotificationListenerService {

    /**
     * This Settings.Secure key holds the enabled listeners as colon-separated, flattened component
     * names.
     */
    private static final String SETTINGS_ENABLED_LISTENERS = "enabled_notification_listeners";

    private static final NGLog LOG = NGLog.getLogger(NotificationCollectorService.class.getName());

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        LOG.debug("NotificationCollectorService#onNotificationPosted: " + sbn.toString(), new Object[0]);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        LOG.debug("NotificationCollectorService#onNotificationRemoved: " + sbn.toString(), new Object[0]);
    }


    @Override
    public void onListenerConnected() {
        LOG.debug("NotificationCollectorService#onListenerConnected", new Object[0]);

        // The event is sent on every connection of the listener, not just the first.
        WaSender.sendEvent("ctBase", WaEventBuilder.createEvent("NotificationAccess"));
    }

    /**
     * Is Notification Listener Service Enabled.
     * Verifies if the notification listener service is enabled.
     *
     * @return True if enabled, false otherwise.
     */
    public static boolean isListenerEnabled(Context context) {
        if (context == null) {
            return false;
        }

        String packageName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(), SETTINGS_ENABLED_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            // For example, "a.b/.X:c.d/c.d.Y" splits into two names. A name that does not parse
            // gives null and is skipped.
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    // Matching is on package only, so any enabled listener component from this
                    // package counts as enabled.
                    if (TextUtils.equals(packageName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Open the settings to enable the listener.
     *
     * @param context
     */
    public static void openListenerSettings(Context context) {
        // Returns silently for a null context or below API level 18.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        try {
            // Failures, such as no activity handling the intent, are logged rather than thrown.
            context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } catch (Throwable e) {
            // just to catch some exceptions.
            LOG.error(e);
        }
    }

}
