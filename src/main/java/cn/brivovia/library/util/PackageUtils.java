/*
 * Queries PackageManager about installed packages, this app's own package and its files directory,
 * and checks whether an APK file parses. APK checks call the hidden PackageParser class by
 * reflection, choosing the constructor and parsePackageLite signature by SDK level. The outcome
 * maps to STATUS_OK, STATUS_INVALID or STATUS_UNKNOWN. Lookup failures return false or null, and
 * warnings go to Log only when the StatConfig LIB_UTIL switch is on.
 */
package cn.brivovia.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import cn.brivovia.library.stat.log.NGLog;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 安装包操作工具类
 */
public class PackageUtils {

    private static final NGLog LOG = NGLog.getLogger(PackageUtils.class.getName());

    /**
     * Result codes of getApkStatus: INVALID when the parser ran and returned null, UNKNOWN when
     * the reflective call failed, OK when a package was parsed.
     */
    public static final int STATUS_INVALID = -1;
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_OK = 1;

    /**
     * 通过包名判断该应用程序是否安装
     */
    public static boolean isPackageInstalled(Context context, String name) {
        boolean result = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // A missing package throws NameNotFoundException, which the catch below absorbs, so
            // the result stays false.
            PackageInfo packageInfo = packageManager.getPackageInfo(name, 0);
            result = packageInfo != null;
        } catch (Exception e) {
            if (StatConfig.isSwitchOn(StatConfig.LIB_UTIL)) {
                Log.w(StatConfig.LIB_UTIL, e);
            }
        }
        return result;
    }

    public static PackageInfo getPackageInfo(Context context, String uri) {
        try {
            PackageManager mPackageManager = context.getPackageManager();
            return mPackageManager.getPackageInfo(uri, 0);
        } catch (Exception e) {
            if (StatConfig.isSwitchOn(StatConfig.LIB_UTIL)) {
                Log.w(StatConfig.LIB_UTIL, e);
            }
            return null;
        }
    }

    /**
     * flags are passed straight to getPackageInfo, for example PackageManager.GET_SIGNATURES to
     * include signatures; the result is null on failure.
     */
    public static PackageInfo getSelfPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取程序files文件夹路径
     */
    public static String getFilesDirPath(Context context) {
        String path = null;
        if (context != null) {
            try {
                File file = context.getFilesDir();
                // Falls back to dataDir plus "/files" when getFilesDir returns null; the path is
                // null when context is null or the call throws.
                if (file == null) {
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    if (applicationInfo != null) {
                        path = applicationInfo.dataDir + "/files";
                    }
                } else {
                    path = file.getPath();
                }
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        }
        return path;
    }

    public static int getApkStatus(String path) {
        final int version = Build.VERSION.SDK_INT;
        final int result;
        // API level 21 is the switch point: from 21 the parser uses a no-argument constructor and
        // takes a File, while below 21 both the constructor and the method take the path String.
        if (version >= 21) {
            result = parseApkModern(path);
        } else {
            result = parseApkLegacy(path);
        }
        return result;
    }

    private static int parseApkLegacy(String path) {
        int result;
        try {
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
            Object packageParser = packageParserClass.getConstructor(String.class).newInstance(path);
            Method method = packageParserClass.getMethod("parsePackageLite", String.class, Integer.TYPE);
            method.setAccessible(true);
            // setAccessible lets the hidden method be called. Any reflective failure, including an
            // exception thrown inside parsing and wrapped as InvocationTargetException, lands in
            // the catch and gives STATUS_UNKNOWN.
            result = method.invoke(packageParser, path, 0) != null ? STATUS_OK : STATUS_INVALID;
        } catch (Exception e) {
            if (StatConfig.isSwitchOn(StatConfig.LIB_UTIL)) {
                Log.w(StatConfig.LIB_UTIL, e);
            }
            result = STATUS_UNKNOWN;
        }
        return result;
    }

    private static int parseApkModern(String path) {
        int result;
        try {
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
            Object packageParser = packageParserClass.getConstructor().newInstance();
            Method method = packageParserClass.getMethod("parsePackageLite", File.class, Integer.TYPE);
            method.setAccessible(true);
            // Same mapping as the legacy path: a non-null package object means OK, null means
            // INVALID.
            result = method.invoke(packageParser, new File(path), 0) != null ? STATUS_OK : STATUS_INVALID;
        } catch (Exception e) {
            if (StatConfig.isSwitchOn(StatConfig.LIB_UTIL)) {
                Log.w(StatConfig.LIB_UTIL, e);
            }
            result = STATUS_UNKNOWN;
        }
        return result;
    }


    /**
     * 通过包名判断是否为系统预装应用
     */
    public static boolean isSystemPackage(Context context, String pkgName) {
        boolean isSystemPackage = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);

            // Counts both preinstalled apps and preinstalled apps that were later updated; an
            // unknown package name logs an error and returns false.
            isSystemPackage = isSystemApp(packageInfo) || isUpdatedSystemApp(packageInfo);
        } catch (Exception e) {
            LOG.error(e);
        }
        return isSystemPackage;
    }

    /**
     * 判断是否是系统应用
     */
    public static boolean isSystemApp(PackageInfo pInfo) {
        // Throws NullPointerException if pInfo or its applicationInfo is null.
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Check if the package was an application originally installed in the
     * system but has been updated.
     *
     * @param pInfo PackageInfo of the package in question.
     * @return True if the package is a system app that has been updated.
     */
    public static boolean isUpdatedSystemApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }
}
