/*
 * Background task that first tries to install a record's APK through ShellCommand.installApk and
 * reports that attempt. Only when the attempt fails does it hand the record to
 * InstallManager.installPackage for the system installer path.
 */
package com.alibaba.game.assistant.download;

import cn.brivovia.library.stat.ActivityStat;
import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.util.ShellCommand;

final class InstallPkgTask extends NGRunnable {

    final SimpleDownloadRecord record;
    InstallPkgTask(String sceneName, NGRunnableEnum type, SimpleDownloadRecord simpleRecord) {
        super(sceneName, type);
        this.record = simpleRecord;
    }

    @Override
    public void run() {
        // A null record, as from a re-handled install intent, makes the task do nothing.
        if (record != null) {
            InstallManager.log.trace("InstallManager#installPkg");

            boolean isSuccess = ShellCommand.installApk(record.apkPath);

            // Reports 0 on success and 1 on failure, before any fallback runs.
            ActivityStat.reportInstall(1, String.valueOf(record.gameId), !isSuccess ? 1 : 0);

            if (!isSuccess) {
                InstallManager.installPackage(record);
            }
        }
    }
}
