package cn.dallevan.permission;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.dallevan.base.activity.proxy.IProxyBridge;
import cn.dallevan.base.activity.proxy.TargetActivity;

/**
 * The screen PermissionRequester starts through the proxy activity. It hands itself and the real
 * (system-started) activity to the installed request handler and passes its whole lifecycle on to
 * it; the handler raises the prompt or dialog and finishes this screen.
 */
public class PermissionActivity extends TargetActivity {

  private IProxyBridge handler;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IPermissionRequest request = PermissionRequestManager.getInstance().getRequestHandler();
    if (!(request instanceof IProxyBridge)) {
      // Nothing installed to run the request.
      finish();
      return;
    }
    handler = (IProxyBridge) request;
    // The system prompt must go to the activity the system started, the one that receives
    // onRequestPermissionsResult.
    request.setRealActivity(getActivity());
    handler.attach(this);
    handler.onCreate(savedInstanceState);
  }

  @Override
  public void onStart() {
    if (handler != null) {
      handler.onStart();
    }
  }

  @Override
  public void onRestart() {
    if (handler != null) {
      handler.onRestart();
    }
  }

  @Override
  public void onResume() {
    if (handler != null) {
      handler.onResume();
    }
  }

  @Override
  public void onPause() {
    if (handler != null) {
      handler.onPause();
    }
  }

  @Override
  public void onStop() {
    if (handler != null) {
      handler.onStop();
    }
  }

  @Override
  public void onDestroy() {
    if (handler != null) {
      handler.onDestroy();
      handler = null;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (handler != null) {
      handler.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (handler != null) {
      handler.onSaveInstanceState(outState);
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    if (handler != null) {
      handler.onRestoreInstanceState(savedInstanceState);
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    if (handler != null) {
      handler.onNewIntent(intent);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return handler != null && handler.onTouchEvent(event);
  }

  @Override
  public void onBackPressed() {
    if (handler != null) {
      handler.onBackPressed();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return handler != null && handler.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return handler != null && handler.onOptionsItemSelected(item);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    if (handler != null) {
      handler.onConfigurationChanged(newConfig);
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return handler != null && handler.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return handler != null && handler.onKeyDown(keyCode, event);
  }

  @Override
  public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    if (handler != null) {
      handler.onWindowAttributesChanged(params);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    if (handler != null) {
      handler.onWindowFocusChanged(hasFocus);
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    return handler != null && handler.dispatchKeyEvent(event);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (handler != null) {
      handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
}
