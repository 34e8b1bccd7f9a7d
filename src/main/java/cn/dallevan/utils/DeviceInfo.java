/*
 * Static queries about the device and its installed apps. Each reads PackageManager,
 * TelephonyManager, display metrics or Build fields on every call, except the model name, which is
 * cached in a static field. Package lookup failures give 0, and a missing or empty SIM operator
 * gives null.
 */
package cn.dallevan.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.dallevan.base.utils.AppContextHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {
    /**
     * Filled from Build.MODEL on the first getDeviceModel call and reused after that; the Context
     * argument is not read.
     */
    private static String cachedModel;

    public static ArrayList<AppInfo> getInstalledApps() {
        ArrayList<AppInfo> res = new ArrayList<AppInfo>();
        PackageManager pm = AppContextHelper.packageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            AppInfo temp = new AppInfo();
            // Builds one AppInfo per package, in the order PackageManager returns them, with the
            // label loaded through the package manager.
            temp.appName = packageInfo.applicationInfo.loadLabel(pm).toString();
            temp.packageName = packageInfo.packageName;
            temp.versionName = packageInfo.versionName;
            res.add(temp);
        }
        return res;
    }

    public static boolean isMeitu() {
        // Lower-casing the manufacturer makes the substring match ignore case.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        return manufacturer.contains("meitu");
    }

    public static String getDeviceModel(Context context) {
        if (cachedModel == null) {
            cachedModel = android.os.Build.MODEL;
        }
        return cachedModel;
    }

    public static int getTargetSdkVersion(Context context) {
        int targetVersion = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            if (applicationInfo != null)
                targetVersion = applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetVersion;
    }

    public static String[] getSimOperatorParts(Context context) {
        TelephonyManager tp = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String[] operator = null;
        if (tp != null) {
            String operatorStr = tp.getSimOperator();
            if (operatorStr != null && !"".equalsIgnoreCase(operatorStr)) {
                // Splits the operator code after its third character, e.g. "46001" gives {"460",
                // "01"}.
                operator = new String[]{operatorStr.substring(0, 3), operatorStr.substring(3, operatorStr.length())};
            }
        }

        return operator;
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * 获取屏幕缩放密度因子
     */
    public static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    private static int extractGlMajorVersion(int openGlVersion) {
        // The high 16 bits of reqGlEsVersion hold the major version, e.g. 0x00030002 gives 3.
        return (openGlVersion & 0xffff0000) >> 16;
    }

    public static int getGlEsVersion(Context context) {
        int version = 1;
        FeatureInfo[] feats = context.getPackageManager().getSystemAvailableFeatures();
        if (feats == null || feats.length <= 0) {
            return version;
        }
        for (FeatureInfo feat : feats) {
            // The system feature entry with a null name carries the supported OpenGL ES version;
            // the loop stops at the first such entry, and 1 is returned when there is none or its
            // value is 0.
            if (feat.name == null) {
                version = feat.reqGlEsVersion != 0 ? extractGlMajorVersion(feat.reqGlEsVersion) : 1;
                break;
            }
        }
        return version;
    }

}
