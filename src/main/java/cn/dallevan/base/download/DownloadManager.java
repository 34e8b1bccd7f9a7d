package cn.dallevan.base.download;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.uc.downloadlib.UCDownloadManager;
import cn.uc.downloadlib.parameter.ITaskStateEvent;
import cn.uc.downloadlib.parameter.TaskInfo;
import cn.uc.downloadlib.parameter.TaskParam;

/**
 * The SDK's downloads over UCDownloadManager. A task made with an https URL falls back to it once
 * when the file from the first URL does not match the task's checks (a hijacked download).
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static final DownloadManager INSTANCE = new DownloadManager();

    private String version = "";

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the SDK version the downloads are made for. */
    public void init(String version) {
        this.version = version;
    }

    public long createTask(TaskParam param, String httpsUrl) {
        HttpsFallback fallback = null;
        if (!StringUtil.isEmpty(httpsUrl) && param.mExtra != null) {
            fallback = new HttpsFallback(param, httpsUrl);
            param.mTaskStateEvent = fallback;
        }
        long id = UCDownloadManager.getInstance().createTask(param);
        if (fallback != null) {
            fallback.id = id;
        }
        return id;
    }

    public boolean startTask(long id) {
        return UCDownloadManager.getInstance().startTask(id);
    }

    public void stopTask(long id) {
        UCDownloadManager.getInstance().stopTask(id);
    }

    public void resetTask(long id) {
        UCDownloadManager.getInstance().resetTask(id);
    }

    public void releaseTask(long id) {
        UCDownloadManager.getInstance().releaseTask(id);
    }

    public void queryTaskStat(long id) {
        TaskInfo info = new TaskInfo();
        boolean known = UCDownloadManager.getInstance().getTaskInfo(id, info);
        LogHelper.d(TAG, "task " + id + (known ? " errorCode:" + info.mErrorCode : " unknown") + ", ver:" + version);
    }

    private static class HttpsFallback implements ITaskStateEvent {
        private final TaskParam param;
        private final ITaskStateEvent target;
        private final String httpsUrl;
        long id;

        HttpsFallback(TaskParam param, String httpsUrl) {
            this.param = param;
            this.target = param.mTaskStateEvent;
            this.httpsUrl = httpsUrl;
        }

        @Override
        public void onRetry(int times, int seconds) {
            target.onRetry(times, seconds);
        }

        @Override
        public void onReceiveFileLength(long downloadedLength, long fileLength) {
            target.onReceiveFileLength(downloadedLength, fileLength);
        }

        @Override
        public void onProgressUpdate(long downloadedLength, long fileLength, long speed) {
            target.onProgressUpdate(downloadedLength, fileLength, speed);
        }

        @Override
        public void onPrepare() {
            target.onPrepare();
        }

        @Override
        public void onPause() {
            target.onPause();
        }

        @Override
        public void onError(long taskId, Throwable e, int errorCode) {
            TaskInfo info = new TaskInfo();
            UCDownloadManager.getInstance().getTaskInfo(id, info);
            if (info.mErrorCode == UCDownloadManager.ERROR_FILE_MISMATCH && !httpsUrl.equals(param.mUrl)) {
                LogHelper.w(TAG, "download from " + param.mUrl + " does not match, retry over https");
                param.mUrl = httpsUrl;
                if (UCDownloadManager.getInstance().startTask(id)) {
                    return;
                }
            }
            target.onError(taskId, e, errorCode);
        }

        @Override
        public void onComplete(long downloadedSize, long fileSize, long downloadTime) {
            target.onComplete(downloadedSize, fileSize, downloadTime);
        }
    }
}
