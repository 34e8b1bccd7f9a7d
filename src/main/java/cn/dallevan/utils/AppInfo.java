/*
 * Holds the name, package and version strings of one app, and offers static lookups of this app's
 * version name, version code and manifest meta-data through PackageManager.
 */
package cn.dallevan.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.dallevan.base.utils.AppContextHelper;

/**
 * App信息
 */
public class AppInfo {

    public String appName = "";

    public String packageName = "";

    public String versionName = "";

    /**
     * Returns null when the package lookup fails, unlike the empty-string defaults of the fields
     * above.
     */
    public static String getVersionName() {
        String version = null;
        try {
            PackageManager pm = AppContextHelper.packageManager();
            PackageInfo pi = pm.getPackageInfo(AppContextHelper.packageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode() {
        int version = 0;
        try {
            PackageManager pm = AppContextHelper.packageManager();
            PackageInfo pi = pm.getPackageInfo(AppContextHelper.packageName(), 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getMetaData(Context context, String key) {
        String msg = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // Bundle.getString gives null when the key is missing or not a string, so callers
                // can get null as well as the empty default.
                msg = appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return msg;
    }

}
