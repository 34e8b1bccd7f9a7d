package com.alibaba.game.assistant.download;

import android.os.Bundle;
import android.os.RemoteException;

import cn.brivovia.library.ipc.IIPCCallback;

/**
 * Sends the download events back over IPC to the process that asked for the download, where
 * DownloadAssistant.NotifierCallback turns them into notifier calls again. The key names are shared with it.
 */
final class IpcNotifier implements IDownloadStateChangeNotifier {

    final IIPCCallback callback;

    /** executor is the IPC business that answers through callback. */
    IpcNotifier(DownloadExecutor executor, IIPCCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPrepare() {
        send(create("onPrepare"));
    }

    @Override
    public void onProgressUpdate(long downloadedBytes, long fileLength, long speed) {
        Bundle bundle = create("onProgressUpdate");
        bundle.putLong("downloadedBytes", downloadedBytes);
        bundle.putLong("fileLength", fileLength);
        bundle.putLong("speed", speed);
        send(bundle);
    }

    @Override
    public void onComplete(long downloadedBytes, long fileLength, long totalTimeInSeconds, String url) {
        Bundle bundle = create("onComplete");
        bundle.putLong("downloadedBytes", downloadedBytes);
        bundle.putLong("fileLength", fileLength);
        bundle.putLong("totalTimeInSeconds", totalTimeInSeconds);
        bundle.putString("url", url);
        send(bundle);
    }

    @Override
    public void onError(long downloadedBytes, int error) {
        Bundle bundle = create("onError");
        bundle.putLong("downloadedBytes", downloadedBytes);
        bundle.putInt("errorCode", error);
        send(bundle);
    }

    private static Bundle create(String method) {
        Bundle bundle = new Bundle();
        bundle.putString("DownloadNotifierCallbackMethod", method);
        return bundle;
    }

    private void send(Bundle bundle) {
        try {
            callback.onCallback(bundle);
        } catch (RemoteException e) {
            // the asking process is gone
            DownloadExecutor.LOG.warn(e);
        }
    }
}
