/*
 * Static helpers that pick an Android API by the running SDK level. On newer levels they forward
 * to the version-specific ContextCompatApi classes, and on older ones they rebuild the result from
 * Context, ApplicationInfo and Resources calls. Two directory helpers may create folders under the
 * app data directory. getDrawableCompat shares one TypedValue across threads under LOCK, and no
 * other state is kept.
 */
package cn.brivovia.library.permission.combatible;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;

public class ContextCompat {
    private static final String TAG = "ContextCompat";
    private static final String PLATFORM_NAME = "Android";
    private static final String EMPTY_STRING = "";
    /**
     * LOCK guards sharedTypedValue, which getDrawableCompat creates lazily and reuses before API
     * 16.
     */
    private static final Object LOCK = new Object();
    private static TypedValue sharedTypedValue;

    protected ContextCompat() {
    }

    public static boolean startActivities(Context context, Intent[] intents) {
        return startActivitiesWithOptions(context, intents, null);
    }

    /**
     * Returns true when the intents were handed to the platform; below API 11 nothing is started
     * and the result is false. The options bundle is only passed on API 16 and up, and API 11 to
     * 15 drops it.
     */
    public static boolean startActivitiesWithOptions(Context context, Intent[] intents, Bundle options) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ContextCompatApi16.startActivities(context, intents, options);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ContextCompatApi11.startActivities(context, intents);
        else {
            result = false;
        }
        return result;
    }

    /**
     * Below API 16 the options are dropped and a plain startActivity call is made.
     */
    public static void startActivityWithOptions(Context context, Intent intent, Bundle options) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ContextCompatApi16.startActivity(context, intent, options);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Below API 24 the path comes from ApplicationInfo.dataDir, and a null dataDir gives a null
     * result instead of a File.
     */
    public static File getDataDirCompat(Context context) {
        File result;
        if (BuildVersionCheck.isApi24OrHigher()) {
            result = ContextCompatApi24.getDataDir(context);
        } else {
            String dataDir = context.getApplicationInfo().dataDir;
            if (dataDir != null)
                result = new File(dataDir);
            else
                result = null;
        }
        return result;
    }

    /**
     * From API 19 the platform returns every media dir; below that the result is a one-element
     * array. Below API 11 that element is built by joinPaths from the external storage root,
     * PLATFORM_NAME, EMPTY_STRING and the package name.
     */
    public static File[] getExternalMediaDirs(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        return sdk >= 19
                ? ContextCompatApi19.getExternalMediaDirs(context)
                : new File[]{sdk >= 11
                ? ContextCompatApi11.getExternalMediaDir(context)
                : joinPaths(Environment.getExternalStorageDirectory(), PLATFORM_NAME, EMPTY_STRING, context.getPackageName())};
    }

    /**
     * Below KITKAT only the primary external files dir is available, wrapped in a one-element
     * array that holds null if getExternalFilesDir returns null.
     */
    public static File[] getExternalFilesDirs(Context context, String type) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ContextCompatApi19.getExternalFilesDirs(context, type) : new File[]{context.getExternalFilesDir(type)};
    }

    public static File[] getExternalCacheDirs(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ContextCompatApi19.getExternalCacheDirs(context) : new File[]{context.getExternalCacheDir()};
    }

    /**
     * Appends each segment to prefix in order and skips null segments; a null prefix makes the
     * first segment start the path. Example: prefix /sdcard with "Android", null, "app" gives
     * /sdcard/Android/app.
     */
    private static File joinPaths(File prefix, String... paths) {
        int i = 0;
        int j = paths.length;
        File path = prefix;
        while (i < j) {
            String curPath = paths[i];
            if (path == null) {
                path = new File(curPath);
            } else if (curPath == null) {
                // ignore
            } else {
                path = new File(path, curPath);
            }
            ++i;
        }
        return path;
    }

    /**
     * Before API 16 the id is first resolved through Resources.getValue with reference resolution
     * on, so an id that points at another resource is swapped for the target's resourceId before
     * getDrawable runs.
     */
    public static final Drawable getDrawableCompat(Context context, int id) {
        Drawable result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            result = ContextCompatApi21.getDrawable(context, id);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            result = context.getResources().getDrawable(id);
        } else {
            // sharedTypedValue is one object reused by all callers, so filling it and reading
            // resourceId must happen together under LOCK; getDrawable then runs outside the lock
            // with the resolved id.
            synchronized (LOCK) {
                if (sharedTypedValue == null) {
                    sharedTypedValue = new TypedValue();
                }
                context.getResources().getValue(id, sharedTypedValue, true);
                id = sharedTypedValue.resourceId;
            }
            result = context.getResources().getDrawable(id);
        }
        return result;
    }

    /**
     * From API M the Context call is used; older levels read the list straight from Resources.
     */
    public static final ColorStateList getColorStateListCompat(Context context, int id) {
        ColorStateList tList;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            tList = ContextCompatApi23.getColorStateList(context, id);
        else {
            tList = context.getResources().getColorStateList(id);
        }

        return tList;
    }

    /**
     * Same version split as getColorStateListCompat, returning the colour as a packed ARGB int.
     */
    public static final int getColorCompat(Context context, int id) {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            result = ContextCompatApi23.getColor(context, id);
        else
            result = context.getResources().getColor(id);
        return result;
    }

    /**
     * Checks the permission for this process's own pid and uid and returns the checkPermission
     * result, PERMISSION_GRANTED or PERMISSION_DENIED. A null permission fails fast with
     * IllegalArgumentException.
     */
    public static int checkSelfPermission(Context context, String permission) {
        if
                (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * Below LOLLIPOP the "no_backup" folder under the app data dir is created on demand, and the
     * result is null if it cannot be created.
     */
    public static final File getNoBackupFilesDirCompat(Context context) {
        File result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            result = ContextCompatApi21.getNoBackupFilesDir(context);
        else {
            ApplicationInfo appInfo = context.getApplicationInfo();
            result = ensureDirectory(new File(appInfo.dataDir, "no_backup"));
        }
        return result;
    }

    /**
     * Below LOLLIPOP the "code_cache" folder under the app data dir is created on demand, with the
     * same null result on failure.
     */
    public static File getCodeCacheDirCompat(Context context) {
        File result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            result = ContextCompatApi21.getCodeCacheDir(context);
        else {
            ApplicationInfo appInfo = context.getApplicationInfo();
            result = ensureDirectory(new File(appInfo.dataDir, "code_cache"));
        }
        return result;
    }

    /**
     * Returns null only when the directory is absent, mkdirs fails and it is still absent. The
     * second exists check counts a directory made elsewhere between the calls as success. The
     * method is synchronized on the class, so the two callers never create folders at the same
     * moment.
     */
    private static synchronized File ensureDirectory(File file) {
        return !file.exists() && !file.mkdirs() && !file.exists() ? null : file;
    }

    /**
     * Returns null below API 24, so callers must handle a missing context.
     */
    public static Context getDeviceProtectedContext(Context context) {
        if (BuildVersionCheck.isApi24OrHigher()) {
            return ContextCompatApi24.createDeviceProtectedContext(context);
        }
        return null;
    }

    /**
     * Always false below API 24.
     */
    public static boolean isDeviceProtectedStorage(Context context) {
        return BuildVersionCheck.isApi24OrHigher() ? ContextCompatApi24.isDeviceProtected(context) : false;
    }
}
