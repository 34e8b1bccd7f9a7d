package cn.dallevan.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Process;

/**
 * Static permission checks that also consult the permission's app op.
 */
public final class PermissionChecker {
  /** The permission is granted. */
  public static final int GRANTED = 0;
  /** The permission is denied. */
  public static final int DENIED = -1;
  /** The permission is granted but its app op is not allowed for the package. */
  public static final int DENIED_APP_OP = -2;

  public @interface PermissionResult {
  }

  private PermissionChecker() {
  }

  /**
   * Checks whether the given pid and uid hold the permission and, if the permission has an
   * app op, whether that op is allowed for the package.
   */
  public static int checkPermission(Context context, String permission,
                                    int pid, int uid, String packageName) {
    // The runtime permission is checked first; the app op only matters once that is granted.
    if (null == context || null == permission || android.content.pm.PackageManager
        .PERMISSION_DENIED == context.checkPermission(permission, pid, uid)) {
      return DENIED;
    }

    String op = cn.dallevan.permission.combatible.PermissionChecker
        .resolveOp(permission);

    // A permission without an app op is decided by the plain check alone.
    if (null == op) {
      return GRANTED;
    }

    // With no package name, the first package sharing the uid is checked. A uid with no packages
    // is DENIED.
    if (null == packageName) {
      String[] packages = context.getPackageManager().getPackagesForUid(uid);
      if (packages != null && packages.length > 0) {
        packageName = packages[0];
      } else {
        return DENIED;
      }
    }

    // Any mode other than MODE_ALLOWED counts as DENIED_APP_OP.
    if (cn.dallevan.permission.combatible.PermissionChecker
        .checkOpForPackage(context, op, packageName)
        != AppOpsManager.MODE_ALLOWED) {
      return DENIED_APP_OP;
    }

    return GRANTED;
  }

  /**
   * Checks whether you have the specified permission.
   *
   * @param context    Context for accessing resources.
   * @param permission The permission to check.
   * @return The permission check result which is either {@link #GRANTED},
   * {@link #DENIED} or {@link #DENIED_APP_OP}.
   */
  public static int checkSelfPermission(Context context, String permission) {
    if (context == null || permission == null) {
      return DENIED;
    }
    return checkPermission(context, permission, Process.myPid(), Process.myUid(),
        context.getPackageName());
  }

  /**
   * Checks whether a given package in a UID and PID has a given permission.
   * Returns {@link #DENIED} when the caller is this process.
   *
   * @param context     Context for accessing resources.
   * @param permission  The permission to check.
   * @param packageName The package name making the IPC.
   * @return The permission check result which is either {@link #GRANTED},
   * {@link #DENIED} or {@link #DENIED_APP_OP}.
   */
  public static int checkCallingPermission(Context context,
                                           String permission, String packageName) {
    if (context == null || permission == null) {
      return DENIED;
    }
    // Calls from this same process are refused here; checkSelfPermission covers that case.
    if (Binder.getCallingPid() == Process.myPid()) {
      return DENIED;
    }
    return checkPermission(context, permission, Binder.getCallingPid(),
        Binder.getCallingUid(), packageName);
  }

  /**
   * Checks whether the IPC you are handling has a given permission and whether your
   * app has the permission granted.
   *
   * @param context    Context for accessing resources.
   * @param permission The permission to check.
   * @return The permission check result which is either {@link #GRANTED},
   * {@link #DENIED} or {@link #DENIED_APP_OP}.
   */
  public static int checkCallingOrSelfPermission(Context context,
                                                 String permission) {
    if (context == null || permission == null) {
      return DENIED;
    }

    // This package's name is passed only when the call comes from this process. Otherwise null
    // makes checkPermission resolve it from the caller's uid.
    return checkPermission(context, permission, Binder.getCallingPid(), Binder.getCallingUid(),
        Binder.getCallingPid() == Process.myPid() ? context.getPackageName() : null);
  }
}
