package cn.dallevan.permission.combatible;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;

/**
 * App op checks through AppOpsManager; only reached on API 23 and up.
 */
@TargetApi(23)
class AppOpsChecker {
    public static String resolveOp(String perm) {
        // null for a permission that has no app op
        return AppOpsManager.permissionToOp(perm);
    }

    public static int checkOpWithUid(Context context, String macro, int uid, String callingPackage) {
        return context.getSystemService(AppOpsManager.class).checkOpNoThrow(macro, uid, callingPackage);
    }

    /**
     * Whether the package may perform the op on this app's behalf.
     */
    public static int checkOpForPackage(Context context, String macro, String callingPackage) {
        return context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(macro, callingPackage);
    }
}
