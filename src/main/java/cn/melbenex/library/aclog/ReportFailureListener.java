/*
 * Handles a failed single-entry report. If the entry asked to persist on failure, the
 * already-built content goes straight to storage with the entry's priority and the current time.
 * Otherwise the entry is requeued in the cache and serialized again there. Success needs no
 * action.
 */
package cn.melbenex.library.aclog;

/**
 * ReportFailureListener 上传失败时持久化或放回缓存
 */

class ReportFailureListener implements IAcLogReportListener {
    final ReportRunnable parent;
    final String content;

    ReportFailureListener(ReportRunnable runnable, String log) {
        this.parent = runnable;
        this.content = log;
    }

    @Override
    public void onUploadFailed(Exception exception) {
        AcLog.LOG.error(exception);
        if (parent.entry.persistDirectlyWhenUploadFailed()) {
            IAcLogPersist persist = parent.acLog.getPersist();
            if (persist != null) {
                persist.add(System.currentTimeMillis(), parent.entry.getPriority(), content);
            }
        } else {
            IAcLogCache cache = parent.acLog.getCache();
            if (cache != null) {
                cache.addCache(parent.entry);
            }
        }
    }

    @Override
    public void onUploadSuccess() {

    }
}
