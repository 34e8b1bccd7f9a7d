package com.alibaba.game.assistant.download;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.brivovia.library.util.NotificationUtils;

import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.navigator.NavigatorService;
import com.alibaba.game.assistant.notification.NotificationHelper;

/**
 * Shows one download in the notification bar (id record.notifierId) and passes every event on to
 * its delegate. The notification's buttons come back through DownloadReceiver as handleAction
 * with a DownloadExecutor command: stop or resume. A completed download is handed to the
 * installer at once; a tap on its notification asks NavigatorService to install it again.
 */
public class NotificationStateChangeNotifier implements IDownloadStateChangeNotifier {

    public interface Factory {
        NotificationStateChangeNotifier create(Context context, SimpleDownloadRecord record, IDownloadStateChangeNotifier delegate);

        NotificationStateChangeNotifier get(int id);
    }

    /** The "state" NavigatorService reads: a completed download, whose notification it clears. */
    private static final int STATE_COMPLETE = 3;

    final Context context;
    final SimpleDownloadRecord record;
    private volatile IDownloadStateChangeNotifier delegate;
    private int lastPercent = -1;

    public NotificationStateChangeNotifier(Context context, SimpleDownloadRecord record, IDownloadStateChangeNotifier delegate) {
        this.context = context;
        this.record = record;
        this.delegate = delegate;
    }

    public void setDelegate(IDownloadStateChangeNotifier delegate) {
        this.delegate = delegate;
    }

    public void handleAction(int action) {
        switch (action) {
            case DownloadExecutor.DOWNLOAD_STOP:
                DownloadManager.getInstance().stopDownload(record.notifyId);
                show(builder(context.getString(R.string.app_download_paused), false)
                        .addAction(0, context.getString(R.string.app_download_resume), actionIntent(DownloadExecutor.DOWNLOAD_RESUME)));
                break;
            case DownloadExecutor.DOWNLOAD_RESUME:
                DownloadManager.getInstance().startDownload(record, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrepare() {
        lastPercent = -1;
        show(builder(context.getString(R.string.app_download_waiting), true)
                .setProgress(0, 0, true)
                .addAction(0, context.getString(R.string.app_download_pause), actionIntent(DownloadExecutor.DOWNLOAD_STOP)));
        IDownloadStateChangeNotifier d = delegate;
        if (d != null) {
            d.onPrepare();
        }
    }

    @Override
    public void onProgressUpdate(long downloadedBytes, long fileLength, long speed) {
        int percent = fileLength > 0 ? (int) (downloadedBytes * 100 / fileLength) : 0;
        // the bar is redrawn only when the percentage moves
        if (percent != lastPercent) {
            lastPercent = percent;
            show(builder(context.getString(R.string.app_download_progress, percent, speed / 1024), true)
                    .setProgress(100, percent, fileLength <= 0)
                    .addAction(0, context.getString(R.string.app_download_pause), actionIntent(DownloadExecutor.DOWNLOAD_STOP)));
        }
        IDownloadStateChangeNotifier d = delegate;
        if (d != null) {
            d.onProgressUpdate(downloadedBytes, fileLength, speed);
        }
    }

    @Override
    public void onComplete(long downloadedBytes, long fileLength, long totalTimeInSeconds, String url) {
        show(builder(context.getString(R.string.app_download_complete), false)
                .setAutoCancel(true)
                .setContentIntent(installIntent()));
        IDownloadStateChangeNotifier d = delegate;
        if (d != null) {
            d.onComplete(downloadedBytes, fileLength, totalTimeInSeconds, url);
        }
        InstallManager.startInstallService(record);
    }

    @Override
    public void onError(long downloadedBytes, int error) {
        show(builder(context.getString(R.string.app_download_failed), false)
                .addAction(0, context.getString(R.string.app_download_resume), actionIntent(DownloadExecutor.DOWNLOAD_RESUME)));
        IDownloadStateChangeNotifier d = delegate;
        if (d != null) {
            d.onError(downloadedBytes, error);
        }
    }

    private NotificationCompat.Builder builder(String text, boolean ongoing) {
        NotificationHelper.createChannel();
        return new NotificationCompat.Builder(context, NotificationHelper.channelId)
                .setSmallIcon(R.mipmap.notification_aphla_icon)
                .setContentTitle(record.gameName)
                .setContentText(text)
                .setOngoing(ongoing)
                .setOnlyAlertOnce(true);
    }

    private void show(NotificationCompat.Builder builder) {
        NotificationUtils.showNotification(record.notifierId, builder.build());
    }

    /** A broadcast to DownloadReceiver carrying the command, the notifier id and the record. */
    private PendingIntent actionIntent(int action) {
        Intent intent = new Intent(context, DownloadReceiver.class);
        intent.setAction(DownloadReceiver.ACTION_DOWNLOAD_RECEIVER);
        intent.putExtra("notify_intent_action", action);
        intent.putExtra("notify_intent_notify_id", record.notifierId);
        intent.putExtra("notify_intent_data", record);
        // one request code per record and command, so the buttons do not replace each other
        return PendingIntent.getBroadcast(context, record.notifierId * 8 + action, intent, flags());
    }

    /** The request InstallManager.startInstallService makes, marked as the completed state. */
    private PendingIntent installIntent() {
        Intent intent = new Intent(context, NavigatorService.class);
        intent.putExtra("action_type", InstallManager.INSTALL_ACTION);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SimpleDownloadRecord", record);
        bundle.putInt("state", STATE_COMPLETE);
        intent.putExtra(InstallManager.INSTALL_ACTION, bundle);
        return PendingIntent.getService(context, record.notifierId * 8 + DownloadExecutor.DOWNLOAD_INSTALL, intent, flags());
    }

    private static int flags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
