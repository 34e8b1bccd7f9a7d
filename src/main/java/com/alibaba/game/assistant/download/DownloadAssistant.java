package com.alibaba.game.assistant.download;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.library.ipc.IPCCallback;
import cn.brivovia.library.ipc.IPCManager;

/**
 * Starts game downloads from any process: the record goes over IPC to DownloadExecutor in the
 * download process, and its events come back to the notifier through NotifierCallback.
 */
public class DownloadAssistant {

    /**
     * notifier may be null; the download then only shows its notification.
     */
    public static void startDownload(SimpleDownloadRecord record, IDownloadStateChangeNotifier notifier) {
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", DownloadExecutor.DOWNLOAD_START);
        bundle.putParcelable("download_record", record);
        IPCManager.getInstance().send(DownloadExecutor.class,
                notifier != null ? new NotifierCallback(notifier) : null, bundle);
    }

    /**
     * A link to an APK file (by its path) is downloaded in the app instead of being opened;
     * returns whether the url was taken.
     */
    public static boolean tryDownloadFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String name = uri.getLastPathSegment();
        if (uri.getScheme() == null || !uri.getScheme().startsWith("http")
                || name == null || !name.toLowerCase().endsWith(".apk")) {
            return false;
        }
        // the url stands for the package id; length and checksums are unknown
        startDownload(new SimpleDownloadRecord(url.hashCode(), name, url, 0, "", ""), null);
        return true;
    }

    /**
     * Turns IPC callback bundles back into notifier calls, chosen by the
     * "DownloadNotifierCallbackMethod" string.
     */
    static final class NotifierCallback extends IPCCallback {
        final IDownloadStateChangeNotifier listener;

        NotifierCallback(IDownloadStateChangeNotifier notifier) {
            super();
            this.listener = notifier;
        }

        @Override
        public void onCallback(Bundle bundle) {
            // An unknown or missing method name does nothing. Missing numbers read as 0.
            String str = bundle.getString("DownloadNotifierCallbackMethod");
            if ("onPrepare".equals(str)) {
                this.listener.onPrepare();
            } else if ("onProgressUpdate".equals(str)) {
                this.listener.onProgressUpdate(bundle.getLong("downloadedBytes"), bundle.getLong("fileLength"), bundle.getLong("speed"));
            } else if ("onComplete".equals(str)) {
                this.listener.onComplete(bundle.getLong("downloadedBytes"), bundle.getLong("fileLength"), bundle.getLong("totalTimeInSeconds"), bundle.getString("url"));
            } else if ("onError".equals(str)) {
                // The first argument of onError is the downloaded byte count.
                this.listener.onError(bundle.getLong("downloadedBytes"), bundle.getInt("errorCode"));
            }
        }
    }
}
