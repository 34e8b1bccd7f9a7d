/*
 * Runnable queued by CrashManager.init that asks crashApi to upload stored crash logs, skipping
 * when null.
 */
package cn.dallevan.crash;

/**
 * 上传崩溃日志
 */
class UploadTask implements Runnable {

	final CrashManager manager;

	UploadTask(CrashManager crashManager) {
		this.manager = crashManager;
	}

	@Override
	public void run() {
		if (manager.crashApi != null) {
			manager.crashApi.uploadCrashLogs();
		}
	}

}
