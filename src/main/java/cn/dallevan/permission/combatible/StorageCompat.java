package cn.dallevan.permission.combatible;

import android.annotation.TargetApi;
import android.content.Context;

import java.io.File;

/**
 * Data dir and device-protected storage; only reached on API 24 and up.
 */
@TargetApi(24)
class StorageCompat {
    public static File getDataDir(Context context) {
        return context.getDataDir();
    }

    public static Context createDeviceProtectedStorageContext(Context context) {
        return context.createDeviceProtectedStorageContext();
    }

    public static boolean isDeviceProtectedStorage(Context context) {
        return context.isDeviceProtectedStorage();
    }
}
