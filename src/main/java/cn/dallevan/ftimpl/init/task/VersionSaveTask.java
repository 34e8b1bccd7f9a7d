/*
 * Passes the saved version string, the pref "cn.dallevan.pref.cver" with a default of "", to
 * DownloadManager.init. It then reports success even if init threw, so a failure here never stops
 * the chain.
 */
package cn.dallevan.ftimpl.init.task;

import cn.dallevan.base.download.DownloadManager;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.pref.Prefs;

/**
 * 将版本信息保存到 DownloadManager中
 *
 */
public class VersionSaveTask extends Task {

    public VersionSaveTask() {
        super(null);
    }

    @Override
    public void run() {
        try {
            DownloadManager.getInstance().init(Prefs.OF_VER.get("cn.dallevan.pref.cver", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(callback != null) {
            callback.onSuccess(null);
        } else {
            Check.d(false);
        }
    }
}
