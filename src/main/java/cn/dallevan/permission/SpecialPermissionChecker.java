package cn.dallevan.permission;

import android.content.Context;
import android.os.Process;

/**
 * Checks a permission through its app op, for devices whose own permission manager keeps the
 * runtime grant and the app op apart (SEND_SMS on xiaomi).
 */
public class SpecialPermissionChecker {

  private SpecialPermissionChecker() {
  }

  /**
   * The app op of the permission, or null when it has none (always null below API 23).
   */
  public static String resolve(String permission) {
    return cn.dallevan.permission.combatible.PermissionChecker.resolveOp(permission);
  }

  /**
   * True when this app may perform the op; a permission without an op is decided at install time.
   */
  public static boolean isGranted(Context context, String op) {
    if (op == null) {
      return true;
    }
    return cn.dallevan.permission.combatible.PermissionChecker.checkOpWithUid(context, op,
        Process.myUid(), context.getPackageName())
        == cn.dallevan.permission.combatible.PermissionChecker.STATE_ALLOWED;
  }
}
