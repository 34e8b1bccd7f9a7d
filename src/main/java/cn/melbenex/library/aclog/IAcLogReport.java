package cn.melbenex.library.aclog;

import java.util.Collection;

/**
 * AcLog 日志上传接口，结果通过 listener 回调
 */
public interface IAcLogReport {
    void upload(String entry, IAcLogReportListener listener);

    void upload(Collection<String> entries, IAcLogReportListener listener);
}
