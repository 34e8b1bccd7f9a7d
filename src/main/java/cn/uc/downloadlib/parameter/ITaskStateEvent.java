package cn.uc.downloadlib.parameter;

/** The events of one download task, called on the download thread (onPrepare and onPause on the caller's). */
public interface ITaskStateEvent {
    void onRetry(int times, int seconds);

    void onReceiveFileLength(long downloadedLength, long fileLength);

    void onProgressUpdate(long downloadedLength, long fileLength, long speed);

    void onPrepare();

    void onPause();

    /** errorCode is the HTTP response code of the failed request (0 without one). */
    void onError(long taskId, Throwable e, int errorCode);

    void onComplete(long downloadedSize, long fileSize, long downloadTime);
}
