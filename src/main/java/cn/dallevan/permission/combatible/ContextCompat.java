/*
 * Offers static helpers that hide API-level differences for starting activities, locating data,
 * OBB, external and no-backup directories, loading drawables and colors, and checking permissions.
 * Each method checks Build.VERSION.SDK_INT or OsVersionCheck and picks a per-version helper class
 * such as JellyBeanCompat, KitKatStorageCompat, LollipopCompat or StorageCompat. Below the
 * relevant level it falls back to older Context or Resources calls or builds the path itself.
 * ActivityCompat extends this class to add permission-request helpers.
 */
package cn.dallevan.permission.combatible;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.util.TypedValue;

import java.io.File;

public class ContextCompat {
    private static final String TAG = "ContextCompat";
    private static final String ANDROID_DIR_NAME = "Android";
    private static final String OBB_DIR_NAME = "obb";
    private static TypedValue sharedTypedValue = null;
    private static final Object LOCK = new Object();

    protected ContextCompat() {
    }

    public static boolean startActivities(Context context, Intent[] intents) {
        return startActivitiesCompat(context, intents, null);
    }

    /**
     * Returns false only below Honeycomb, where no activity is started; the Honeycomb path ignores
     * options.
     */
    public static boolean startActivitiesCompat(Context context, Intent[] intents, Bundle options) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            JellyBeanCompat.startActivities(context, intents, options);
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                HoneycombCompat.startActivities(context, intents);
                return true;
            }

            return false;
        }
        return true;
    }

    public static void startActivityCompat(Context context, Intent intent, Bundle options) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            JellyBeanCompat.startActivity(context, intent, options);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Below API 24 it falls back to ApplicationInfo.dataDir and returns null when that field is
     * null.
     */
    public static File getDataDir(Context context){
        File file = null;
        if (OsVersionCheck.isAtLeastN()) {
            file = StorageCompat.getDataDir(context);
        } else {
            String dataDir = context.getApplicationInfo().dataDir;
            if (dataDir != null) {
                file = new File(dataDir);
            }
        }
        return file;
    }

    public static File[] getObbDirs(Context context) {
        // Below KitKat the result always has exactly one element. Before Honeycomb the path is
        // built by hand as <external storage>/Android/obb/<package name>.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? KitKatStorageCompat.getObbDirs(context) : new File[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? HoneycombCompat.getObbDir(context) : buildFile(Environment.getExternalStorageDirectory(), new String[]{"Android", "obb", context.getPackageName()})};
    }

    public static File[] getExternalFilesDirs(Context context, String type) {
        // Below KitKat this is a one-element array whose entry is null when external storage is
        // not available.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? KitKatStorageCompat.getExternalFilesDirs(context, type) : new File[]{context.getExternalFilesDir(type)};
    }

    public static File[] getExternalCacheDirs(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? KitKatStorageCompat.getExternalCacheDirs(context) : new File[]{context.getExternalCacheDir()};
    }

    /**
     * Appends segments in order and skips null segments once a base exists; a null base makes the
     * first segment a relative root. Example: base /sdcard with Android, obb, pkg gives
     * /sdcard/Android/obb/pkg.
     */
    private static File buildFile(File base, String... segments) {
        File cur = base;
        String[] parts = segments;
        int count = segments.length;

        for(int i = 0; i < count; ++i) {
            String segment = parts[i];
            if(cur == null) {
                cur = new File(segment);
            } else if(segment != null) {
                cur = new File(cur, segment);
            }
        }

        return cur;
    }

    public static final Drawable getDrawableCompat(Context context,int id){
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = LollipopCompat.getDrawable(context,id);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            drawable = context.getResources().getDrawable(id);
        } else {
            // The single static TypedValue is reused across calls, so LOCK serialises filling it
            // and reading resourceId. resolveRefs true follows references down to the final
            // resource id.
            final int resId;
            synchronized (LOCK){
                if(sharedTypedValue==null){
                    sharedTypedValue = new TypedValue();
                }
                context.getResources().getValue((id), sharedTypedValue, true);
                resId = sharedTypedValue.resourceId;
            }
            drawable = context.getResources().getDrawable(resId);
        }
        return drawable;
    }

    public static final ColorStateList getColorStateListCompat(Context context,int id){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return MarshmallowColorCompat.getColorStateList(context, id);
        } else {
            return context.getResources().getColorStateList(id);
        }
    }

    public static final int getColorCompat(Context context,int id){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return MarshmallowColorCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    /**
     * Checks against this process's own pid and uid and returns PackageManager.PERMISSION_GRANTED
     * or PERMISSION_DENIED; a null permission is rejected before any lookup.
     */
    public static int checkSelfPermission(Context context, String permission) {
        if(permission == null) {
            throw new IllegalArgumentException("permission is null");
        } else {
            return context.checkPermission(permission, Process.myPid(), Process.myUid());
        }
    }

    /**
     * Before Lollipop the directory is dataDir/no_backup, created on demand; the result is null if
     * it cannot be created.
     */
    public static final File getNoBackupDirCompat(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return LollipopCompat.getNoBackupFilesDir(context);
        } else {
            ApplicationInfo appInfo = context.getApplicationInfo();
            return ensureDirectory(new File(appInfo.dataDir, "no_backup"));
        }
    }

    /**
     * Before Lollipop the directory is dataDir/code_cache, created on demand the same way as
     * no_backup.
     */
    public static File getCodeCacheDirCompat(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return LollipopCompat.getCodeCacheDir(context);
        } else {
            ApplicationInfo appInfo = context.getApplicationInfo();
            return ensureDirectory(new File(appInfo.dataDir, "code_cache"));
        }
    }

    /**
     * Returns null only when the directory is still absent after mkdirs. The second exists check
     * accepts a directory that something else created between the first check and mkdirs, since
     * mkdirs then returns false.
     */
    private static synchronized File ensureDirectory(File file) {
        return !file.exists() && !file.mkdirs() && !file.exists()?null:file;
    }

    public static Context getDeviceContext(Context context){
        // Returns null below API 24, so callers must handle a missing device-protected context.
        return OsVersionCheck.isAtLeastN()?StorageCompat.createDeviceProtectedStorageContext(context):null;
    }

    public static boolean isDeviceProtectedStorage(Context context) {
        // Below API 24 there is no device-protected storage, so this is always false there.
        return OsVersionCheck.isAtLeastN()?StorageCompat.isDeviceProtectedStorage(context):false;
    }
}
