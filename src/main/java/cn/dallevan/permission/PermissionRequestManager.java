/*
 * Process-wide permission request entry point that forwards each call to a replaceable handler.
 * One such handler is the PermissionRequestProxy that PermissionBridgeHolder.setBridge installs.
 */
package cn.dallevan.permission;

import android.app.Activity;

import cn.dallevan.base.param.SDKParams;

public class PermissionRequestManager implements IPermissionRequest {
  private IPermissionRequest requestHandler;

  private PermissionRequestManager() {
  }

  public void setRequestHandler(IPermissionRequest requestHandler) {
    // Null is ignored, so once a handler is set it can be replaced but not cleared.
    if (requestHandler != null) {
      this.requestHandler = requestHandler;
    }
  }

  public IPermissionRequest getRequestHandler() {
    return requestHandler;
  }


  @Override
  public void requestPermissionsForResult(String[] permissions,
                                          PermissionResultCallBack callback, SDKParams sdkParams) {
    // Until a handler is set, requests and setRealActivity do nothing and hasPermission reports
    // false.
    if (requestHandler != null) {
      requestHandler.requestPermissionsForResult(permissions, callback, sdkParams);
    }
  }

  @Override
  public boolean hasPermission(String permission) {
    return requestHandler != null ? requestHandler.hasPermission(permission) : false;
  }

  @Override
  public void setRealActivity(Activity activity) {
    if (requestHandler != null) {
      requestHandler.setRealActivity(activity);
    }
  }

  /**
   * Created once, on the first getInstance call, by class initialisation.
   */
  private static class SingletonHolder {
    private static final PermissionRequestManager INSTANCE = new PermissionRequestManager();
  }

  public static final PermissionRequestManager getInstance() {
    return SingletonHolder.INSTANCE;
  }
}
