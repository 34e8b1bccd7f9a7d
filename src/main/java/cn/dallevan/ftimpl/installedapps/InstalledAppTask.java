package cn.dallevan.ftimpl.installedapps;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.taskpool.NetworkTaskPool;
import cn.dallevan.base.task2.Task;
import cn.dallevan.log.stat.StatLogger;
import cn.dallevan.utils.AppInfo;
import cn.dallevan.utils.DeviceInfo;

import java.util.List;

/**
 * 上报设备上已安装的应用 (包名与版本)，在线程池中执行；
 * packageChanged 表示由应用安装/卸载触发 (否则为初始化后的上报)。
 */
public class InstalledAppTask extends Task {

    private static final String TAG = "InstalledAppTask";
    private final boolean packageChanged;

    public InstalledAppTask(boolean packageChanged) {
        super(null);
        this.packageChanged = packageChanged;
    }

    @Override
    public void run() {
        NetworkTaskPool.execute(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    private void report() {
        try {
            List<AppInfo> apps = DeviceInfo.getInstalledApps();
            StringBuilder sb = new StringBuilder();
            for (AppInfo app : apps) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(app.packageName).append(':').append(app.versionName);
            }
            StatLogger.newStat("dallevan_installed_apps")
                    .add("trigger", packageChanged ? "package_changed" : "init")
                    .add("count", String.valueOf(apps.size()))
                    .add("apps", sb.toString())
                    .commit();
            if (callback != null) {
                callback.onSuccess(apps);
            }
        } catch (Throwable e) {
            LogHelper.w(TAG, "report installed apps failed: " + e.getMessage());
            if (callback != null) {
                callback.onFailed(null);
            }
        }
    }
}
