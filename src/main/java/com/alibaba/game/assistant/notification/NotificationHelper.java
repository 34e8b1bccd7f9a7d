/*
 * Posts a notification for a NotificationItem using a custom layout. show puts the item's data
 * into an Intent aimed at NavigatorService and tries to download and decode the item's logo.
 * buildNotification then wraps that intent in a PendingIntent, fills the RemoteViews and builds
 * the notification, which show posts through NotificationUtils under item.notificationId. On
 * Android O and later the channel must exist before a builder is used, so createChannel runs first
 * in both buildNotification and getTextColor. getTextColor keeps its result in the static
 * cachedTextColor, so the default layout is inflated only until a non-zero color is found.
 */
package com.alibaba.game.assistant.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.util.DateUtil;
import cn.brivovia.library.util.DownloadUtil;
import cn.brivovia.library.util.StorageUtils;
import cn.brivovia.library.util.NotificationUtils;

import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.navigator.NavigatorService;

import java.io.File;

public class NotificationHelper {

    public static final String extraTargetLocation = "notifications_targert_location";
    public static final String extraType = "notifications_type";
    public static final String extraId = "notifications_id";
    public static final String channelId = "YZB_NOTIFICATION";
    public static final String defaultChannelName = "业务消息";

    public static final String extraAlarmType = "notification_alarm_type";
    public static final String extraTargetType = "notification_target_type";
    public static final String extraGameIdType = "notification_gameId_type";
    public static final String extraStatType = "notification_stat_type";

    private static final NGLog log = NGLog.getLogger(NotificationHelper.class.getName());

    /**
     * Zero means no color has been found yet; getTextColor fills this in and returns it on later
     * calls.
     */
    public static int cachedTextColor = 0;


    private static Notification buildNotification(Intent targetIntent, NotificationItem item, Bitmap logoBitmap) {
        createChannel();

        MainApp ctx = MainApp.getInstance();

        // The request code is the item's notificationId, and FLAG_UPDATE_CURRENT replaces the
        // extras of a matching PendingIntent.
        PendingIntent pending = PendingIntent.getService(ctx, item.notificationId, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteView = new RemoteViews(ctx.getPackageName(), R.layout.custom_push_notification);
        remoteView.setTextViewText(R.id.tvNotifTitle, item.title);
        // Zero means no color was found, so the title keeps the color given by the layout.
        int textColor = getTextColor();
        if (textColor != 0) {
            remoteView.setTextColor(R.id.tvNotifTitle, textColor);
        }
        remoteView.setTextViewText(R.id.tvNotifText, item.summary);
        remoteView.setTextViewText(R.id.tvNotifTime, DateUtil.formatTime(System.currentTimeMillis()));
        if (logoBitmap != null) {
            remoteView.setImageViewBitmap(R.id.ivAppIcon, logoBitmap);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, channelId);
        // Lollipop and later get the alpha icon variant, and older versions get the regular one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.mipmap.notification_aphla_icon);
        } else {
            mBuilder.setSmallIcon(R.mipmap.notification_icon);
        }
        mBuilder.setTicker(item.title);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContent(remoteView);
        mBuilder.setContentIntent(pending);
        mBuilder.setAutoCancel(true);

        return mBuilder.build();
    }

    /**
     * The extras are keyed as written: extraType holds notifyId and extraId holds unreadCnt. show
     * passes item.typeId and item.code into them.
     */
    public static Intent createIntent(Context ctx, int notifyId, String targetLocation, int unreadCnt) {
        Intent intent = new Intent(ctx, NavigatorService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(extraTargetLocation, targetLocation);
        intent.putExtra(extraType, notifyId);
        intent.putExtra(extraId, unreadCnt);
        // A type built from the current time makes each intent differ under Intent.filterEquals,
        // so PendingIntents from separate calls are not merged.
        intent.setType("" + System.currentTimeMillis());
        return intent;
    }

    public static void show(NotificationItem item) {
        MainApp ctx = MainApp.getInstance();
        Intent intent = NotificationHelper.createIntent(ctx, item.typeId, item.targetLocation, item.code);
        intent.putExtra(extraAlarmType,item.alarmType);
        intent.putExtra(extraTargetType,item.targetType);
        intent.putExtra(extraGameIdType,item.gameId);
        intent.putExtra(extraStatType,item.statType);
        Bitmap logoBitmap = null;
        // The logo is fetched only when a URL is given. It is saved in the cache directory under
        // the URL's hashCode, so the same URL always maps to the same file name. Any failure while
        // downloading or decoding is logged, and the notification is then built without a logo.
        if (!TextUtils.isEmpty(item.logoUrl)) {
            try {
                File downloadDir = StorageUtils.getCacheDirectory(ctx);
                String downloadPath = null;
                if (downloadDir != null) {
                    downloadPath = downloadDir.getAbsolutePath() + File.separator + item.logoUrl.hashCode();
                }
                File downloadFile = new File(downloadPath);
                if (!TextUtils.isEmpty(downloadPath) && DownloadUtil.download(item.logoUrl,downloadFile,null)){
                    logoBitmap = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), Uri.fromFile(downloadFile));
                }
            } catch (Exception e) {
                log.error(e);
            }
        }
        Notification notification = buildNotification(intent, item, logoBitmap);
        NotificationUtils.showNotification(item.notificationId, notification);
    }

    /**
     * Finds the title color of the platform's default notification by building an empty
     * notification, inflating its contentView layout and reading android.R.id.title. If that view
     * is absent, it uses the first non-zero TextView color from findTextColor. Any exception is
     * logged and 0 is returned.
     */
    public static int getTextColor() {
        int textColor = 0;
        if (cachedTextColor != 0) {
            textColor = cachedTextColor;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel();
            }
            MainApp ctx = MainApp.getInstance();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, channelId);
            try {
                Notification notification = builder.build();
                ViewGroup group = (ViewGroup) LayoutInflater.from(ctx).inflate(notification.contentView.getLayoutId(), null);
                if (group != null) {
                    TextView tvNotificationTitle = (TextView) group.findViewById(android.R.id.title);
                    if (tvNotificationTitle == null) {
                        textColor = findTextColor(group);
                        cachedTextColor = textColor;
                    } else {
                        cachedTextColor = tvNotificationTitle.getCurrentTextColor();
                        textColor = tvNotificationTitle.getCurrentTextColor();
                    }
                }
            } catch (Exception e) {
                log.error(e);
            }
        }
        return textColor;
    }

    /**
     * Creates the channel on Android O and later, named after the app with high importance, and
     * does nothing below O. An existing channel is left as it is, so changing the name or
     * importance here has no effect on a device where the channel already exists.
     */
    public static void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = NotificationUtils.getNotificationManager();
            if (manager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, AppInfo.getAppName(), NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Searches depth-first in child order and returns the color of the first TextView whose color
     * is non-zero, or 0 when there is none.
     */
    private static int findTextColor(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getCurrentTextColor();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int textColor = findTextColor(((ViewGroup) view).getChildAt(i));
                if (textColor != 0) {
                    return textColor;
                }
            }
            return 0;
        }
        return 0;
    }

}
