/*
 * Thin API 23 wrappers over AppOpsManager: they map a permission to its op name and note an op,
 * either directly or for a proxied package.
 */
package cn.brivovia.library.permission.combatible;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;

@TargetApi(value = 23)
class AppOpsHelper {
    public static String permissionToOpName(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static int noteOpCompat(Context context, String op, int uid, String packageName) {
        // getSystemService(Class) exists from API 23, matching the TargetApi level; the raw mode
        // from the manager is returned unchanged.
        return (context.getSystemService(AppOpsManager.class)).noteOp(op, uid, packageName);
    }

    public static int noteProxyOpCompat(Context context, String op, String proxiedPackageName) {
        return (context.getSystemService(AppOpsManager.class)).noteProxyOp(op, proxiedPackageName);
    }
}
