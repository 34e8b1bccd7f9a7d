/*
 * Keeps the id-to-content map from the fetch. Success deletes exactly those ids, and failure only
 * logs, leaving the rows for retry.
 */
package cn.melbenex.library.aclog;

import java.util.Map;

/**
 * UploadResultListener 上传结果
 */

class UploadResultListener implements IAcLogReportListener {
    final AcLog acLog;
    final Map sentLogs;

    UploadResultListener(AcLog log, Map logData) {
        this.acLog = log;
        this.sentLogs = logData;
    }

    @Override
    public void onUploadFailed(Exception exception) {
        AcLog.LOG.error(exception);
    }

    @Override
    public void onUploadSuccess() {
        acLog.persist.remove(sentLogs.keySet());
    }
}
