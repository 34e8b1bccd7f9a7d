/*
 * Runs AcLog.upload with the requested count on the executor thread.
 */
package cn.melbenex.library.aclog;

/**
 * UploadRunnable 异步上传数据库中的日志
 */

class UploadRunnable implements Runnable {
    final AcLog acLog;
    final int count;

    UploadRunnable(AcLog log, int length) {
        this.acLog = log;
        this.count = length;
    }

    @Override
    public void run() {
        acLog.upload(count);
    }
}
