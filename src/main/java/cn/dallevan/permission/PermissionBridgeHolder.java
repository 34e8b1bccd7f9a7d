/*
 * Process-wide holder for the permission request bridge. Setting a bridge also wraps it in a new
 * PermissionRequestProxy and installs that proxy as PermissionRequestManager's handler, replacing
 * any earlier one.
 */
package cn.dallevan.permission;

public class PermissionBridgeHolder {
  private IPermissionRequestBridge bridge;

  private PermissionBridgeHolder() {
  }

  public void setBridge(IPermissionRequestBridge bridge) {
    this.bridge = bridge;
    PermissionRequestManager.getInstance().setRequestHandler(new PermissionRequestProxy(bridge));
  }

  public IPermissionRequestBridge getBridge() {
    return bridge;
  }

  private static class SingletonHolder {
    private static final PermissionBridgeHolder INSTANCE = new PermissionBridgeHolder();
  }

  public static final PermissionBridgeHolder getInstance() {
    return SingletonHolder.INSTANCE;
  }
}
