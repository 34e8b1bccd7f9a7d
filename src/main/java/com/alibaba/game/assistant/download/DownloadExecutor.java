/*
 * Carries out download commands that arrive over IPC as bundles, switching on the int stored under
 * cmd. Start and resume both read a SimpleDownloadRecord and hand it to DownloadManager, together
 * with a state notifier built by NotificationStateChangeNotifierFactory. Stop passes a game id to
 * DownloadManager. The context is taken from ServiceModule when the instance is constructed.
 */
package com.alibaba.game.assistant.download;

import android.content.Context;
import android.os.Bundle;

import cn.brivovia.library.module.ServiceModule;
import cn.brivovia.library.ipc.IIPCBusiness;
import cn.brivovia.library.ipc.IIPCCallback;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.uikit.toast.NGToast;

public class DownloadExecutor implements IIPCBusiness {
    static final NGLog LOG = NGLog.getLogger(DownloadExecutor.class.getName());
    private static final String TAG = DownloadExecutor.class.getSimpleName();

    /**
     * These are the values of the cmd key that handleBusiness reads.
     */
    public static final int DOWNLOAD_START = 0;
    public static final int DOWNLOAD_STOP = 1;
    public static final int DOWNLOAD_STOP_ALL = 2;
    public static final int DOWNLOAD_CANCEL = 3;
    public static final int DOWNLOAD_RESUME = 4;
    public static final int DOWNLOAD_RESUME_ALL = 5;
    public static final int DOWNLOAD_INSTALL = 6;

    private Context mContext;

    public DownloadExecutor() {
        mContext = ServiceModule.getInstance().getContext();
    }

    @Override
    public IIPCBusiness getBusiness() {
        return this;
    }

    @Override
    public Bundle handleBusiness(Bundle args, IIPCCallback callback) {
        int cmd = args.getInt("cmd");
        switch (cmd) {
            case DOWNLOAD_START:
                startDownload(args, callback);
                break;
            case DOWNLOAD_STOP:
                stopDownload(args);
                break;
            case DOWNLOAD_STOP_ALL:
                stopAllDownload(args);
                break;
            case DOWNLOAD_CANCEL:
                cancelDownload(args);
                break;
            case DOWNLOAD_RESUME:
                resumeDownload(args, callback);
                break;
            case DOWNLOAD_RESUME_ALL:
                resumeAllDownload();
                break;
            case DOWNLOAD_INSTALL:
                installDownloadApp(args);
                break;
            default:
                break;
        }
        // The reply is always null; progress reaches the caller through the callback that
        // startDownload wraps, not through this return value.
        return null;
    }

    private void startDownload(Bundle args, IIPCCallback callback) {
        // The bundle's class loader has to be able to load SimpleDownloadRecord before
        // getParcelable can unparcel it.
        args.setClassLoader(SimpleDownloadRecord.class.getClassLoader());
        SimpleDownloadRecord record = args.getParcelable("download_record");
        if (record != null) {
            LOG.trace("DownloadReceiver#DownloadExecutor#startDownload#gameId:%d", record.notifyId);
            // An already running download only triggers a toast, and startDownload is still called
            // afterwards.
            if (DownloadManager.getInstance().isDownloading(record.notifyId)) {
                NGToast.show(String.format("正在下载 %s", record.gameName));
            }
            DownloadManager.getInstance().startDownload(record, getAdaptDownloadStateChangeListener(record, callback));
        }
    }

    private void stopDownload(Bundle args) {
        // A missing gameId key reads as 0.
        int gameId = args.getInt("gameId");
        LOG.trace("DownloadReceiver#DownloadExecutor#stopDownload#gameId:%d", gameId);
        DownloadManager.getInstance().stopDownload(gameId);
    }

    private void stopAllDownload(Bundle args) {

    }

    private void cancelDownload(Bundle args) {

    }

    private void resumeDownload(Bundle args, IIPCCallback callback) {
        // Resume takes the same path as start, so it expects a download_record parcelable rather
        // than a gameId.
        startDownload(args, callback);
    }

    private void resumeAllDownload() {

    }

    private void installDownloadApp(Bundle args) {

    }

    private IDownloadStateChangeNotifier getAdaptDownloadStateChangeListener(SimpleDownloadRecord record, IIPCCallback callback) {
        IpcNotifier listener = null;

        // Without a callback, the factory gets a null listener in place of an IpcNotifier.
        if (callback != null) {
            listener = new IpcNotifier(this, callback);
        }
        NotificationStateChangeNotifierFactory notifierFactory = NotificationStateChangeNotifierFactory.getInstance();
        // The factory builds the notifier with the context ServiceModule holds at this moment, not
        // with mContext saved at construction.
        return notifierFactory.create(ServiceModule.getInstance().getContext(), record, listener);
    }
}
