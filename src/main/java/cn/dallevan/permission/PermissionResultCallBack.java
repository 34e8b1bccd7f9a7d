package cn.dallevan.permission;

import android.os.Bundle;

/**
 * Result of a request made through PermissionRequestManager.
 */
public interface PermissionResultCallBack {
  void onGranted(String permission);

  void onDenied(String permission);

  /**
   * Called once after the per-permission calls, with permission name -> granted.
   */
  void finished(Bundle result);
}
