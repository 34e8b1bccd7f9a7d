package cn.dallevan.base.httpdns.net;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Versions sent in HTTPDNS reports.
 */
public class AppInfo {

    private static final String SDK_VERSION = "1.0.0";

    /**
     * The app's versionName, "" when unknown.
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
