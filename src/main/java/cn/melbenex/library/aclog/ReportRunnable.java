/*
 * Sends one entry right away. It needs a report, builds the content once, skips empty content and
 * hands the same string to the failure listener.
 */
package cn.melbenex.library.aclog;

/**
 * ReportRunnable 立即上传单条日志
 */

class ReportRunnable implements Runnable {
    final AcLog acLog;
    final BaseLogEntry entry;

    ReportRunnable(AcLog log, BaseLogEntry logEntry) {
        this.acLog = log;
        this.entry = logEntry;
    }

    @Override
    public void run() {
        IAcLogReport report = acLog.getReport();
        if (report == null) {
            return;
        }
        String content = entry.buildUploadContent();
        if (content == null || content.isEmpty()) {
            return;
        }
        report.upload(content, new ReportFailureListener(this, content));
    }
}
