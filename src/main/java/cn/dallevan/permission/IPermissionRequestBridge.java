package cn.dallevan.permission;

import android.app.Activity;

import cn.dallevan.base.activity.proxy.IProxyBridge;
import cn.dallevan.base.param.SDKParams;

/**
 * The object that does the requests; it also receives the permission screen's lifecycle.
 */
public interface IPermissionRequestBridge extends IProxyBridge {
  void requestPermissionsForResult(String[] permissions,
                                   PermissionResultCallbackBridge callback, SDKParams sdkParams);

  boolean hasPermission(String permission);

  void setRealActivity(Activity activity);
}
