package com.alibaba.game.assistant.download;

import android.os.Bundle;

import cn.brivovia.library.ipc.IPCCallback;

/**
 * Turns IPC callback bundles back into notifier calls, chosen by the
 * "DownloadNotifierCallbackMethod" string.
 */
final class DownloadAssistant$1 extends IPCCallback {
    final IDownloadStateChangeNotifier listener;
    
    DownloadAssistant$1(IDownloadStateChangeNotifier notifier) {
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
