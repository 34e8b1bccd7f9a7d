package cn.dallevan.base.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

import java.util.List;

public class ApplicationUtil {

    /**
     * True when this app's process is the one in the foreground.
     */
    public static boolean isForegroundRunning() {
        List<ActivityManager.RunningAppProcessInfo> processes = AppContextHelper.activityManager().getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = AppContextHelper.packageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && packageName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isScreenLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) AppContextHelper.appContext().getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
    }
}
