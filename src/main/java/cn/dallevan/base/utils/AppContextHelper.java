package cn.dallevan.base.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

/**
 * The application context of the SDK and the system services read from it. setAppContext must be
 * called once at start-up, before anything here is used.
 */
public class AppContextHelper {

    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context appContext() {
        return appContext;
    }

    public static Application application() {
        return (Application) appContext;
    }

    public static ActivityManager activityManager() {
        return (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static TelephonyManager telephonyManager() {
        return (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static WindowManager windowManager() {
        return (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static ContentResolver contentResolver() {
        return appContext.getContentResolver();
    }

    public static Resources resources() {
        return appContext.getResources();
    }

    public static AssetManager assets() {
        return appContext.getAssets();
    }

    public static PackageManager packageManager() {
        return appContext.getPackageManager();
    }

    public static String packageName() {
        return appContext.getPackageName();
    }
}
