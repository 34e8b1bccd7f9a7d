/*
 * Callbacks for one download's lifecycle: preparation, progress with bytes and speed, completion
 * with elapsed seconds and URL, and errors.
 */
package com.alibaba.game.assistant.download;

public interface IDownloadStateChangeNotifier {
    public void onPrepare();

    public void onProgressUpdate(long downloadedBytes, long fileLength, long speed);

    public void onComplete(long downloadedBytes, long fileLength, long totalTimeInSeconds, String url);

    public void onError(long downloadedBytes, int error);
}
