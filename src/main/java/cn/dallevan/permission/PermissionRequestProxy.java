/*
 * Adapts an IPermissionRequestBridge to both IPermissionRequest and the activity proxy interface
 * IProxyBridge. A permission request is forwarded with a copied parameter container and a callback
 * adapter that relays each grant, denial and finish to the caller's PermissionResultCallBack. Each
 * activity lifecycle, input and result method is passed straight to the bridge, and its result is
 * returned where there is one.
 */
package cn.dallevan.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.dallevan.base.activity.proxy.IProxyBridge;
import cn.dallevan.base.param.SDKParams;

import java.util.Iterator;
import java.util.Map;

public class PermissionRequestProxy implements IProxyBridge, IPermissionRequest {
  private IPermissionRequestBridge bridge;
  private Activity activity;

  public PermissionRequestProxy(IPermissionRequestBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public void requestPermissionsForResult(String[] permissions,
                                          PermissionResultCallBack callback, SDKParams sdkParams) {
    // Held in a final local so the anonymous callback below can capture it.
    final PermissionResultCallBack realCallback = callback;

    // The bridge gets a new SDKParams filled entry by entry from the caller's, so adding or
    // removing entries in the caller's container afterwards does not affect it. A null sdkParams
    // is passed on as null.
    SDKParams copyParams = null;
    if (sdkParams != null) {
      copyParams = new SDKParams();
      Iterator<Map.Entry<String, Object>> it = sdkParams.iterator();
      while (it.hasNext()) {
        Map.Entry<String, Object> entry = it.next();
        copyParams.put(entry.getKey(), entry.getValue());
      }
    }

    // Each of the three bridge events maps one-to-one onto the caller's callback, on whatever
    // thread the bridge delivers it.
    bridge.requestPermissionsForResult(permissions, new PermissionResultCallbackBridge() {
      @Override
      public void onGranted(String permission) {
        realCallback.onGranted(permission);
      }

      @Override
      public void onDenied(String permission) {
        realCallback.onDenied(permission);
      }

      @Override
      public void finished(Bundle bundle) {
        realCallback.finished(bundle);
      }
    }, copyParams);
  }

  @Override
  public boolean hasPermission(String permission) {
    return bridge.hasPermission(permission);
  }

  @Override
  public void setRealActivity(Activity activity) {
    this.activity = activity;
    bridge.setRealActivity(activity);
  }

  /**
   * The proxy keeps no state of its own for lifecycle calls. Their order and timing are exactly
   * what the host activity delivers.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    bridge.onCreate(savedInstanceState);
  }

  @Override
  public void onStart() {
    bridge.onStart();
  }

  @Override
  public void attach(Activity activity) {
    bridge.attach(activity);
  }

  @Override
  public void onRestart() {
    bridge.onRestart();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    bridge.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onResume() {
    bridge.onResume();
  }

  @Override
  public void onPause() {
    bridge.onPause();
  }

  @Override
  public void onStop() {
    bridge.onStop();
  }

  @Override
  public void onDestroy() {
    bridge.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    bridge.onSaveInstanceState(outState);
  }

  @Override
  public void onNewIntent(Intent intent) {
    bridge.onNewIntent(intent);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    bridge.onRestoreInstanceState(savedInstanceState);
  }

  /**
   * Boolean results from the bridge are returned as they are, so the bridge decides whether the
   * event was handled.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return bridge.onTouchEvent(event);
  }

  @Override
  public void onBackPressed() {
    bridge.onBackPressed();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return bridge.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return bridge.onOptionsItemSelected(item);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    bridge.onConfigurationChanged(newConfig);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return bridge.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return bridge.onKeyDown(keyCode, event);
  }

  @Override
  public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    bridge.onWindowAttributesChanged(params);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    bridge.onWindowFocusChanged(hasFocus);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    return bridge.dispatchKeyEvent(event);
  }

  /**
   * Permission results reach the bridge with the same request code, permission array and grant
   * codes that the activity received.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    bridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
