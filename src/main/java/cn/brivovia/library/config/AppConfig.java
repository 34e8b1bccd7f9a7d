package cn.brivovia.library.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.text.TextUtils;

import cn.brivovia.library.module.BaseModule;
import cn.brivovia.library.module.StatModule;
import cn.brivovia.library.util.StatConfig;

import java.util.List;
import java.util.Map;

/**
 * App and stat settings for the library, read from the modules the host app registered
 * (BaseModule for the context and app values, StatModule for the WA settings).
 */
public class AppConfig {

    private static final String WA_LOG_NOTIFICATION = "cn.brivovia.library.stat.wa.walog_config";
    private static final String WA_LOG_PARAMS_KEY = "walog";

    private static volatile AppConfig instance;

    private String processName;
    private String version;
    private String build;

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Null until the host app has registered its modules.
     */
    public Context getContext() {
        BaseModule module = BaseModule.getInstance();
        return module != null ? module.getContext() : null;
    }

    /**
     * Reads the version name and code of the app once.
     */
    public synchronized void ensureInitialized() {
        if (version == null) {
            try {
                Context context = getContext();
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
                build = String.valueOf(info.versionCode);
            } catch (Exception e) {
                version = "";
                build = "";
            }
        }
    }

    public String getVersion() {
        ensureInitialized();
        return version;
    }

    public String getBuild() {
        ensureInitialized();
        return build;
    }

    public synchronized String getProcessName() {
        if (processName == null) {
            Context context = getContext();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        processName = info.processName;
                    }
                }
            }
            if (processName == null) {
                // not listed: the app's main process
                processName = context.getPackageName();
            }
        }
        return processName;
    }

    public boolean isMainStartup() {
        return getContext().getPackageName().equals(getProcessName());
    }

    /**
     * Any other process of the app, "package:name".
     */
    public boolean isCoreStartup() {
        return getProcessName().startsWith(getContext().getPackageName() + ":");
    }

    public boolean isDebug() {
        Context context = getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isStatDebugMode() {
        return StatConfig.isStatEnabled();
    }

    public boolean isMemorySamplingEnabled() {
        return isDebug();
    }

    public boolean onPerfStats(Map<String, String> stats) {
        return StatModule.getInstance().reportStats(stats);
    }

    /**
     * WA switches as JSON, e.g. {"isWaOn":"1"}.
     */
    public String getWaLogConfig() {
        return StatModule.getInstance().getConfigJson();
    }

    public String getWaLogNotificationName() {
        return WA_LOG_NOTIFICATION;
    }

    public String getWaLogParamsKey() {
        return WA_LOG_PARAMS_KEY;
    }

    public String getChannel() {
        return StatModule.getInstance().getChannel();
    }

    public String getNetworkType() {
        return StatModule.getInstance().getNetworkType();
    }

    public String getUcid() {
        String token = StatModule.getInstance().getUserToken();
        return token != null ? token : "";
    }

    public String getAppName() {
        return BaseModule.getInstance().getAppName();
    }

    public String getAppFlag() {
        return StatModule.getInstance().getServerAppFlag();
    }

    public String getStatAppKey() {
        return StatModule.getInstance().getAppId();
    }

    /**
     * The start server takes all uploads while one is configured.
     */
    public boolean isStartEnabled() {
        return !TextUtils.isEmpty(getWaStartServerUrl());
    }

    public String getWaStartServerUrl() {
        return StatModule.getInstance().getSecondaryServerUrl();
    }

    public String getWaServerUrl() {
        return StatModule.getInstance().getServerUrl();
    }

    public String getWaBackupServerUrl() {
        return StatModule.getInstance().getBackupServerUrl();
    }
}
