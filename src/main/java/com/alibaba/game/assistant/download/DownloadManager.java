package com.alibaba.game.assistant.download;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.brivovia.library.module.ServiceModule;
import cn.brivovia.library.util.StorageUtils;
import cn.uc.downloadlib.UCDownloadManager;
import cn.uc.downloadlib.parameter.ITaskStateEvent;
import cn.uc.downloadlib.parameter.TaskInfo;
import cn.uc.downloadlib.parameter.TaskParam;
import cn.uc.downloadlib.parameter.TaskParamExtra;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads game packages in the download (IPC service) process as UCDownloadManager tasks, one
 * per record, keyed by the record's notifyId. Each record keeps the notifier last given for it; the
 * task's events reach that notifier. The APK goes to "<cache>/download/<notifyId>.apk".
 */
public class DownloadManager {

    /** Progress is reported at most once per this many ms; the end is always reported. */
    private static final long PROGRESS_INTERVAL_MS = 500;
    /** KB at each end of the file that the record's headMd5 and tailCrc cover. */
    private static final int HASH_SIZE_KB = 10;

    private final Map<Integer, TaskEvents> tasks = new HashMap<Integer, TaskEvents>();
    private final Map<Integer, IDownloadStateChangeNotifier> notifiers = new HashMap<Integer, IDownloadStateChangeNotifier>();

    private static class InstanceHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized boolean isDownloading(int id) {
        TaskEvents task = tasks.get(id);
        return task != null && task.running;
    }

    public synchronized IDownloadStateChangeNotifier getNotifier(int id) {
        return notifiers.get(id);
    }

    /**
     * A record that is already downloading keeps its run and only gets the new notifier; a stopped
     * or ended one downloads again. A notifyId keeps the record of its first start (the one its
     * notifier holds), which takes the link of each later start.
     */
    public void startDownload(SimpleDownloadRecord record, IDownloadStateChangeNotifier notifier) {
        TaskEvents task;
        synchronized (this) {
            notifiers.put(record.notifyId, notifier);
            task = tasks.get(record.notifyId);
            if (task == null) {
                task = new TaskEvents(this, record);
                task.id = UCDownloadManager.getInstance().createTask(task.param);
                tasks.put(record.notifyId, task);
            }
            if (task.running) {
                return;
            }
            // a later start may bring another link for the same package
            task.record.url = record.url;
            task.param.mUrl = record.url;
            task.running = true;
        }
        // false only for a URL the engine cannot take
        if (!UCDownloadManager.getInstance().startTask(task.id)) {
            task.running = false;
            notifier.onError(0, task.errorCode());
        }
    }

    /**
     * Stops the record's download; it reports nothing more. The notifier stays, so a notification
     * button can resume it.
     */
    public void stopDownload(int id) {
        TaskEvents task;
        synchronized (this) {
            task = tasks.get(id);
        }
        if (task != null) {
            UCDownloadManager.getInstance().stopTask(task.id);
        }
    }

    /** Turns one record's task events into calls of its current notifier. */
    static final class TaskEvents implements ITaskStateEvent {

        final DownloadManager manager;
        final SimpleDownloadRecord record;
        final TaskParam param;
        final File file;
        long id;
        volatile boolean running;
        private volatile long downloaded;
        private long lastReport;

        TaskEvents(DownloadManager manager, SimpleDownloadRecord record) {
            this.manager = manager;
            this.record = record;
            file = new File(new File(StorageUtils.getCacheDirectory(ServiceModule.getInstance().getContext()), "download"),
                    record.notifyId + ".apk");
            param = new TaskParam();
            param.mUrl = record.url;
            param.mFilePath = file.getParent();
            param.mFileName = file.getName();
            param.mTaskStateEvent = this;
            // the page's checks of the file, when it gives them
            if (!TextUtils.isEmpty(record.headMd5) && !TextUtils.isEmpty(record.tailCrc)) {
                TaskParamExtra extra = new TaskParamExtra();
                extra.headMd5 = record.headMd5;
                extra.tailCrc = record.tailCrc;
                extra.hashSize = HASH_SIZE_KB;
                extra.fileSize = record.fileLength;
                extra.packageId = record.gameId;
                param.mExtra = extra;
            }
        }

        int errorCode() {
            TaskInfo info = new TaskInfo();
            UCDownloadManager.getInstance().getTaskInfo(id, info);
            return info.mErrorCode;
        }

        private IDownloadStateChangeNotifier notifier() {
            return manager.getNotifier(record.notifyId);
        }

        @Override
        public void onRetry(int times, int seconds) {
        }

        @Override
        public void onReceiveFileLength(long downloadedLength, long fileLength) {
        }

        @Override
        public void onPrepare() {
            downloaded = 0;
            lastReport = 0;
            notifier().onPrepare();
        }

        @Override
        public void onPause() {
            running = false;
        }

        @Override
        public void onProgressUpdate(long downloadedLength, long fileLength, long speed) {
            downloaded = downloadedLength;
            long now = SystemClock.elapsedRealtime();
            if (now - lastReport < PROGRESS_INTERVAL_MS && downloadedLength < fileLength) {
                return;
            }
            lastReport = now;
            notifier().onProgressUpdate(downloadedLength, fileLength, speed);
        }

        @Override
        public void onComplete(long downloadedSize, long fileSize, long downloadTime) {
            running = false;
            record.apkPath = file.getAbsolutePath();
            notifier().onComplete(downloadedSize, fileSize, downloadTime / 1000, record.url);
        }

        @Override
        public void onError(long taskId, Throwable e, int responseCode) {
            running = false;
            notifier().onError(downloaded, errorCode());
        }
    }
}
