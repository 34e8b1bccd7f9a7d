package cn.brivovia.library.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;
import android.support.annotation.IntDef;
import android.support.v4.app.AppOpsManagerCompat;

import cn.brivovia.library.permission.combatible.AppOpsCompat;

/**
 * 权限检查工具类
 * 具备此权限也并不见的真的有权限进行此操作，需要通过AppOps再次进行检查
 */
public final class PermissionChecker {

    private PermissionChecker() {

    }

    /**
     * Permission granted.
     */
    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;

    /**
     * Permission denied.
     */
    public static final int PERMISSION_DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * Permission denied because of related app op is not granted
     */
    public static final int PERMISSION_DENIED_APP_OP = PERMISSION_DENIED - 1;

    /**
     * Returns if the specified permission is granted, and additionally checks
     * runtime permission AppOps if necessary.
     *
     * @param context application context
     * @param permission target permission to check
     * @param pid process id of the caller
     * @param uid user id of the caller
     * @param packageName package name of the caller, looked up from the uid when null
     */
    public static @PermissionResult
    int checkPermissionWithAppOps(Context context, String permission, int pid, int uid, String packageName) {
        // Null input is treated as denied, not as an error.
        if (context == null || permission == null) {
            return PERMISSION_DENIED;
        }
        //是否具备此权限
        int result = context.checkPermission(permission, pid, uid);
        //不具备此权限
        if (result == PERMISSION_DENIED) {
            // The manifest check comes first, and a denial there is final, so no app op is
            // consulted.
            return result;
        }

        String op = AppOpsCompat.toOpName(permission);
        // A permission with no matching app op is decided by the manifest check alone.
        if (op == null) {
            return PERMISSION_GRANTED;
        }

        // Several packages can share one uid, and the first one reported is used for the app op
        // check. An unknown uid is denied.
        if (packageName == null) {
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) {
                return PERMISSION_DENIED;
            }
            packageName = packageNames[0];
        }
        // Any mode other than MODE_ALLOWED gives PERMISSION_DENIED_APP_OP. That value is -2, since
        // PERMISSION_DENIED is -1, so callers can tell the two denials apart.
        result = AppOpsCompat.noteOp(context, op, uid, packageName) == AppOpsManagerCompat.MODE_ALLOWED
                ? PERMISSION_GRANTED : PERMISSION_DENIED_APP_OP;

        return result;
    }

    public static @PermissionResult
    int checkSelfPermission(Context context, String permission) {
        if(context == null || permission == null) {
            return PERMISSION_DENIED;
        }
        // Passing the own package name skips the uid lookup.
        return checkPermissionWithAppOps(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
    }

    public static @PermissionResult
    int checkCallingPermission(Context context, String permission, String packageName) {
        // Calls made from this process are always denied here. checkCallingOrSelfPermission covers
        // that case.
        if (context == null || permission == null || Binder.getCallingPid() == Process.myPid()) {
            return PERMISSION_DENIED;
        }
        return checkPermissionWithAppOps(context, permission, Binder.getCallingPid(), Binder.getCallingUid(), packageName);
    }

    public static @PermissionResult
    int checkCallingOrSelfPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return PERMISSION_DENIED;
        }
        // In this process the package is known. For another caller it is looked up from the
        // calling uid.
        String packageName = Binder.getCallingPid() == Process.myPid() ? context.getPackageName() : null;
        return checkPermissionWithAppOps(context, permission, Binder.getCallingPid(), Binder.getCallingUid(), packageName);
    }

    /**
     * @see #PERMISSION_GRANTED
     * @see #PERMISSION_DENIED
     * @see #PERMISSION_DENIED_APP_OP
     */
    @IntDef(value = {PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED_APP_OP})
    public @interface PermissionResult {
    }
}
