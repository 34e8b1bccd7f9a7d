package cn.dallevan.permission;

import android.os.Bundle;

/**
 * Result of a request made on the bridge. PermissionManager wraps it in a dynamic proxy, so the
 * methods stay void.
 */
public interface PermissionResultCallbackBridge {
  void onGranted(String permission);

  void onDenied(String permission);

  /**
   * Called once after the per-permission calls, with permission name -> granted.
   */
  void finished(Bundle result);
}
