package cn.dallevan.base.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.dallevan.base.utils.pref.Prefs;

/**
 * Facts about the host app. The first-start checks compare the package's install times with the
 * update time that saveUpLastTime() last stored.
 */
public class AppUtil {

    private static final String KEY_UP_LAST_TIME = "cn.dallevan.pref.up_last_time";

    public static String getApplicationName() {
        PackageManager pm = AppContextHelper.packageManager();
        ApplicationInfo info = AppContextHelper.appContext().getApplicationInfo();
        return String.valueOf(pm.getApplicationLabel(info));
    }

    /**
     * True on the first start after a fresh install.
     */
    public static boolean isFirstStartNewInstall() {
        PackageInfo pi = packageInfo();
        return pi != null && Prefs.get(KEY_UP_LAST_TIME, 0L) == 0L && pi.firstInstallTime == pi.lastUpdateTime;
    }

    /**
     * True on the first start after the app was installed over an older version.
     */
    public static boolean isFirstStartAfterOverWrite() {
        PackageInfo pi = packageInfo();
        return pi != null && pi.firstInstallTime != pi.lastUpdateTime && Prefs.get(KEY_UP_LAST_TIME, 0L) != pi.lastUpdateTime;
    }

    /**
     * Records the current install so that the checks above turn false until the next install.
     */
    public static void saveUpLastTime() {
        PackageInfo pi = packageInfo();
        if (pi != null) {
            Prefs.put(KEY_UP_LAST_TIME, pi.lastUpdateTime);
        }
    }

    private static PackageInfo packageInfo() {
        try {
            return AppContextHelper.packageManager().getPackageInfo(AppContextHelper.packageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
