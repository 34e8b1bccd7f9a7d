package cn.melbenex.sdk.aclog;

import cn.melbenex.library.aclog.IAcLogReportListener;
import cn.melbenex.sdk.device.info.RequestStats;
import cn.melbenex.sdk.remote.CollectResponse;
import cn.melbenex.sdk.task.RemoteTask;

/**
 * Hands the collect answer to the AcLog listener (rows are removed only on success) and counts it.
 */
final class ReportCallback implements RemoteTask.Callback<CollectResponse> {

    final AcLogReporter reporter;
    final IAcLogReportListener listener;

    ReportCallback(AcLogReporter reporter, IAcLogReportListener listener) {
        this.reporter = reporter;
        this.listener = listener;
    }

    @Override
    public void onSuccess(CollectResponse response) {
        RequestStats.getInstance().incrementRequestSuccess();
        listener.onUploadSuccess();
    }

    @Override
    public void onFailed(CollectResponse response) {
        RequestStats.getInstance().incrementRequestFailure();
        listener.onUploadFailed(new Exception(response == null ? "no response" : response.describe()));
    }
}
