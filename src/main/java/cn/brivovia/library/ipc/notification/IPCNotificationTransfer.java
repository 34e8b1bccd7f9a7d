/*
 * Carries a Notification id and its extras to the process handling this business, where the
 * Notification is rebuilt and posted through the Framework environment. The static senders put the
 * id under notification_id and send one-way through IPCManager with no callback. They discard the
 * send result, so callers cannot tell whether the send succeeded.
 */
package cn.brivovia.library.ipc.notification;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.brivovia.library.ipc.IIPCBusiness;
import cn.brivovia.library.ipc.IIPCCallback;
import cn.brivovia.library.ipc.IPCManager;

import com.selberix.framework.basic.Framework;
import com.selberix.framework.basic.Notification;

/**
 * 使用进程间通道，重播 Notification
 *
 */
public class IPCNotificationTransfer implements IIPCBusiness {

    public static final String BUNDLE_NOTIFICATION_ID = "notification_id";

    /**
     * extras must already hold notification_id, or the receiver ignores them; a null bundle
     * arrives as Bundle.EMPTY and is ignored for the same reason.
     */
    public static void sendNotification(Bundle extras) {
        IPCManager.getInstance().send(IPCNotificationTransfer.class, null, extras);
    }

    public static void sendNotification(String notificationId) {
        IPCManager.getInstance().send(IPCNotificationTransfer.class, null, buildBundle(notificationId));
    }

    /**
     * data must be non-null, because the id is written into it in place.
     */
    public static void sendNotification(String noticeId, Bundle data) {
        data.putString(BUNDLE_NOTIFICATION_ID, noticeId);
        sendNotification(data);
    }

    /**
     * Each typed overload sends a new bundle with the id and a single value.
     */
    public static void sendNotification(String noticeId, String key, Parcelable parcelable) {
        Bundle bundle = buildBundle(noticeId);
        bundle.putParcelable(key, parcelable);
        sendNotification(bundle);
    }

    public static void sendNotification(String noticeId, String key, String value) {
        Bundle bundle = buildBundle(noticeId);
        bundle.putString(key, value);
        sendNotification(bundle);
    }

    public static void sendNotification(String noticeId, String key, int value) {
        Bundle bundle = buildBundle(noticeId);
        bundle.putInt(key, value);
        sendNotification(bundle);
    }

    public static void sendNotification(String noticeId, String key, boolean value) {
        Bundle bundle = buildBundle(noticeId);
        bundle.putBoolean(key, value);
        sendNotification(bundle);
    }

    public static void sendNotification(String noticeId, String key, float value) {
        Bundle bundle = buildBundle(noticeId);
        bundle.putFloat(key, value);
        sendNotification(bundle);
    }

    public static void sendNotification(String noticeId, String key, long value) {
        Bundle bundle = buildBundle(noticeId);
        bundle.putLong(key, value);
        sendNotification(bundle);
    }

    public static Bundle buildBundle(String noticeId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_NOTIFICATION_ID, noticeId);
        return bundle;
    }

    @Override
    public IIPCBusiness getBusiness() {
        return this;
    }

    @Override
    public Bundle handleBusiness(Bundle data, IIPCCallback callback) {
        String noticeId = data.getString(BUNDLE_NOTIFICATION_ID);
        if (!TextUtils.isEmpty(noticeId)) {
            // extras is the whole received bundle, so the notification_id key stays in it next to
            // the caller's values.
            Notification notification = Notification.create(noticeId);
            notification.extras = data;
            Framework.getInstance().getEnvironment().sendNotification(notification);
        }
        // Always null, so no reply goes back.
        return null;
    }

}
