package com.alibaba.game.assistant.download;

import android.content.Context;
import android.os.SystemClock;

import cn.brivovia.library.module.ServiceModule;
import cn.brivovia.library.util.StorageUtils;
import cn.uc.downloadlib.logic.DownloadTask;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads game packages in the download (IPC service) process, one DownloadTask per record,
 * keyed by the record's notifyId. Each record keeps the notifier last given for it; the task's
 * events reach that notifier. The APK goes to "<cache>/download/<notifyId>.apk".
 */
public class DownloadManager {

    /** Progress is reported at most once per this many ms; the end is always reported. */
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final int ERROR_INVALID_URL = -1;

    private final Map<Integer, TaskListener> running = new HashMap<Integer, TaskListener>();
    private final Map<Integer, IDownloadStateChangeNotifier> notifiers = new HashMap<Integer, IDownloadStateChangeNotifier>();

    private static class InstanceHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized boolean isDownloading(int id) {
        return running.containsKey(id);
    }

    public synchronized IDownloadStateChangeNotifier getNotifier(int id) {
        return notifiers.get(id);
    }

    /**
     * A record that is already downloading keeps its task and only gets the new notifier.
     */
    public void startDownload(SimpleDownloadRecord record, IDownloadStateChangeNotifier notifier) {
        TaskListener listener = new TaskListener(this, record);
        DownloadTask task;
        synchronized (this) {
            notifiers.put(record.notifyId, notifier);
            if (running.containsKey(record.notifyId)) {
                return;
            }
            Context context = ServiceModule.getInstance().getContext();
            File dir = new File(StorageUtils.getCacheDirectory(context), "download");
            dir.mkdirs();
            try {
                task = new DownloadTask(record.notifyId, record.url, new File(dir, record.notifyId + ".apk"), listener);
            } catch (MalformedURLException e) {
                task = null;
            }
            if (task != null) {
                running.put(record.notifyId, listener);
            }
        }
        if (task == null) {
            notifier.onError(0, ERROR_INVALID_URL);
            return;
        }
        notifier.onPrepare();
        task.start();
    }

    /**
     * Stops the record's download; its task reports nothing more. The notifier stays, so a
     * notification button can resume it.
     */
    public void stopDownload(int id) {
        TaskListener listener;
        synchronized (this) {
            listener = running.remove(id);
        }
        if (listener != null) {
            listener.stopped = true;
        }
    }

    /** Ends the record's run; true if it was still the running one (not stopped). */
    synchronized boolean finish(TaskListener listener) {
        if (running.get(listener.record.notifyId) != listener) {
            return false;
        }
        running.remove(listener.record.notifyId);
        return true;
    }

    /**
     * Turns one task's events into notifier calls. Once stopped it aborts the transfer: the
     * exception thrown from the task's callback ends its thread, whose error is then dropped.
     */
    static final class TaskListener implements DownloadTask.Listener {

        final DownloadManager manager;
        final SimpleDownloadRecord record;
        final long startTime = SystemClock.elapsedRealtime();
        volatile boolean stopped;
        private volatile long downloaded;
        private long lastReport;

        TaskListener(DownloadManager manager, SimpleDownloadRecord record) {
            this.manager = manager;
            this.record = record;
        }

        private IDownloadStateChangeNotifier notifier() {
            if (stopped) {
                throw new IllegalStateException("download stopped");
            }
            return manager.getNotifier(record.notifyId);
        }

        @Override
        public void onReceiveFileLength(int taskId, long fileLength) {
            notifier();
        }

        @Override
        public void onProgress(int taskId, long downloadedLength, long fileLength) {
            IDownloadStateChangeNotifier notifier = notifier();
            downloaded = downloadedLength;
            long now = SystemClock.elapsedRealtime();
            if (now - lastReport < PROGRESS_INTERVAL_MS && downloadedLength < fileLength) {
                return;
            }
            lastReport = now;
            long elapsed = Math.max(1, now - startTime);
            notifier.onProgressUpdate(downloadedLength, fileLength, downloadedLength * 1000 / elapsed);
        }

        @Override
        public void onComplete(int taskId, File file) {
            if (!manager.finish(this)) {
                return;
            }
            record.O = file.getAbsolutePath();
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            manager.getNotifier(record.notifyId).onComplete(file.length(), file.length(), seconds, record.url);
        }

        @Override
        public void onError(int taskId, int errorCode, int responseCode, String message) {
            if (!manager.finish(this)) {
                return;
            }
            manager.getNotifier(record.notifyId).onError(downloaded, errorCode);
        }
    }
}
