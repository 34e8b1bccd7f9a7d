/*
 * Queries the PackageManager about other packages and about this app itself. checkApkExist and
 * launchAppByPackageName work on whatever package name is passed in, while the version,
 * package-name and meta-data getters read this app's own entry through AppContextHelper's context.
 * Lookup failures are caught and turned into fallback values (false, null, -1 or "") rather than
 * thrown.
 */
package cn.dallevan.base.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Iterator;
import java.util.List;

public class PackageUtil {

    private static String CLASS_NAME = PackageUtil.class.getSimpleName();

    /**
     * 根据包名检查应用是否安装
     */
    public static boolean checkApkExist(Context context, String packageName) {

        // Null or empty names are rejected before the lookup; a package that is not found throws
        // NameNotFoundException, which gives false.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean launchAppByPackageName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        // Asks only for MAIN/LAUNCHER activities of that package; if there are none, nothing is
        // started but the method still returns true, because false comes only from a package that
        // is not found.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);

        List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

        Iterator<ResolveInfo> iterator = apps.iterator();
        // Only the first matching launcher activity is started.
        if (iterator.hasNext()) {
            ResolveInfo ri = iterator.next();
            if (ri != null) {
                // className holds the activity's package name, which becomes the package half of
                // the ComponentName.
                String className = ri.activityInfo.packageName;
                String launchActivityName = ri.activityInfo.name;

                Intent it = new Intent(Intent.ACTION_MAIN);

                it.addCategory(Intent.CATEGORY_LAUNCHER);

                // An Application context is not an Activity and has no task to start into, so the
                // new-task flag is added for it.
                if (context instanceof Application) {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                //有包名和activity名，直接用setComponent指定
                it.setComponent(new ComponentName(className, launchActivityName));

                context.startActivity(it);
            }
        }
        return true;
    }


    /**
     * Returns "" for a package that is not found; otherwise it returns the versionName the package
     * manager reports.
     */
    public static String getVersionName(String packageName) {
        PackageManager manager = AppContextHelper.appContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

        return info.versionName;
    }

    public static String getPackageName() {
        PackageInfo packageInfo = getGamePackageInfo();
        return packageInfo != null ? packageInfo.packageName : null;
    }

    /**
     * 获得游戏的版本code
     */
    public static int getVersionCode() {
        // -1 marks a failed lookup of this app's own package info.
        PackageInfo packageInfo = getGamePackageInfo();
        return packageInfo != null ? packageInfo.versionCode : -1;
    }

    /**
     * 获得游戏的版本名称
     */
    public static String getVersionName() {
        PackageInfo packageInfo = getGamePackageInfo();

        return packageInfo != null ? packageInfo.versionName : "";
    }

    /**
     * 得到游戏包信息
     */
    public static PackageInfo getGamePackageInfo() {
        Context context = AppContextHelper.appContext();
        PackageInfo packageInfo = null;

        try {
            // Looks up this app's own package name; on NameNotFoundException the stack trace is
            // printed and null is returned, which the getters above map to their fallbacks.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 读取应用 meta-data 中的值
     */
    public static Object getMetaValue(String key) {

        // Stays null when the manifest has no meta-data, the key is absent, or the lookup fails; a
        // value that is found keeps whatever type the Bundle holds for it.
        Object ret = null;
        Context context = AppContextHelper.appContext();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            if (appInfo != null && appInfo.metaData != null) {
                ret = appInfo.metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
