package cn.dallevan.permission;

import android.app.Activity;

import cn.dallevan.base.param.SDKParams;

/**
 * What PermissionRequestManager offers its callers and what the installed handler must do.
 */
public interface IPermissionRequest {
  void requestPermissionsForResult(String[] permissions,
                                   PermissionResultCallBack callback, SDKParams sdkParams);

  boolean hasPermission(String permission);

  void setRealActivity(Activity activity);
}
