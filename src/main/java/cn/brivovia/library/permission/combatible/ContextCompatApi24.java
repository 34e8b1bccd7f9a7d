/*
 * API 24 wrappers for getDataDir, createDeviceProtectedStorageContext and
 * isDeviceProtectedStorage, which ContextCompat reaches only after
 * BuildVersionCheck.isApi24OrHigher passes.
 */
package cn.brivovia.library.permission.combatible;

import android.annotation.TargetApi;
import android.content.Context;

import java.io.File;

@TargetApi(24)
class ContextCompatApi24 {
    public static File getDataDir(Context context) {
        return context.getDataDir();
    }

    public static Context createDeviceProtectedContext(Context context) {
        return context.createDeviceProtectedStorageContext();
    }

    public static boolean isDeviceProtected(Context context) {
        return context.isDeviceProtectedStorage();
    }
}
