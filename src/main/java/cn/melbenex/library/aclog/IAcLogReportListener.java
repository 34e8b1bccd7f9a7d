package cn.melbenex.library.aclog;

/**
 * 日志上传结果回调
 */
public interface IAcLogReportListener {
    void onUploadFailed(Exception exception);

    void onUploadSuccess();
}
