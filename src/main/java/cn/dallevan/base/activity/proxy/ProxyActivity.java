/*
 * A platform Activity that hands its work to an IProxyBridge. In onCreate it builds an
 * ActivityProxy for itself, asks it to load the plugin named by the "packageName" and "className"
 * extras, and keeps it as the bridge only if loading succeeds; otherwise it finishes. While the
 * bridge is an ActivityProxy, assets, resources, theme, class loader and both inflaters come from
 * it, with a fallback to the platform values. Most lifecycle and window callbacks go to the bridge
 * before the superclass. Key and menu events count as handled when the bridge reports true.
 */
package cn.dallevan.base.activity.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

public class ProxyActivity extends Activity {
    private static final String REQUEST_MODE = "requestMode";
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_PROXY = 1;
    /**
     * Null during super.onCreate and in a failed or recreated instance; in those cases every
     * override keeps the platform behavior.
     */
    private IProxyBridge bridge = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance is not restored; it is finished instead
        if (savedInstanceState != null) {
            finish();
        } else {
            Intent intent = getIntent();
            // With a null intent no bridge is built, and the activity is not finished either.
            if (intent != null) {
                ActivityProxy activityProxy = new ActivityProxy(ProxyActivity.this);
                if (activityProxy.loadPlugin(intent.getStringExtra("packageName"), intent.getStringExtra("className"))) {
                    bridge = activityProxy;
                }

                if (bridge != null) {
                    // null is passed on, which matches savedInstanceState in this branch.
                    bridge.onCreate(null);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public AssetManager getAssets() {
        AssetManager assetManager = null;
        // The resource getters consult only an ActivityProxy bridge. instanceof is false while
        // bridge is null, and a null result from the proxy also falls back to the superclass.
        if (bridge instanceof ActivityProxy) {
            ActivityProxy activityProxy = (ActivityProxy) bridge;
            assetManager = activityProxy.getAssets();
        }
        return assetManager == null ? super.getAssets() : assetManager;
    }

    @Override
    public Resources getResources() {
        Resources resources = null;
        if (bridge instanceof ActivityProxy) {
            ActivityProxy activityProxy = (ActivityProxy) bridge;
            resources = activityProxy.getResources();
        }
        return resources == null ? super.getResources() : resources;
    }

    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = null;
        if (bridge instanceof ActivityProxy) {
            ActivityProxy activityProxy = (ActivityProxy) bridge;
            theme = activityProxy.getTheme();
        }
        return theme == null ? super.getTheme() : theme;
    }

    @Override
    public ClassLoader getClassLoader() {
        ClassLoader classLoader = null;
        if (bridge instanceof ActivityProxy) {
            ActivityProxy activityProxy = (ActivityProxy) bridge;
            classLoader = activityProxy.getClassLoader();
        }
        return classLoader == null ? super.getClassLoader() : classLoader;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The bridge gets the first chance. If it returns true, true is returned without calling
        // super. If the bridge is missing or returns false, super's result is returned.
        return bridge != null && bridge.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return bridge != null && bridge.onKeyUp(keyCode, event) ? true : super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (bridge != null) {
            bridge.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return bridge != null && bridge.dispatchKeyEvent(event) ? true : super.dispatchKeyEvent(event);
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return bridge instanceof ActivityProxy ? ((ActivityProxy) bridge).getLayoutInflater() : super.getLayoutInflater();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return bridge instanceof ActivityProxy ? ((ActivityProxy) bridge).getMenuInflater() : super.getMenuInflater();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        if (bridge != null) {
            bridge.onNewIntent(newIntent);
        }
        super.onNewIntent(newIntent);
    }

    @Override
    protected void onDestroy() {
        if (bridge != null) {
            bridge.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (bridge != null) {
            bridge.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (bridge != null) {
            bridge.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        if (bridge != null) {
            bridge.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onRestart() {
        if (bridge != null) {
            bridge.onRestart();
        }
        super.onRestart();
    }

    @Override
    protected void onStop() {
        if (bridge != null) {
            bridge.onStop();
        }
        super.onStop();
    }

    // Instance state is deliberately not saved
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (bridge != null) {
            bridge.onRestoreInstanceState(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The bridge's result is ignored; the return value always comes from the platform.
        if (bridge != null) {
            bridge.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (bridge != null) {
            bridge.onWindowAttributesChanged(params);
        }
        super.onWindowAttributesChanged(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (bridge != null) {
            bridge.onWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        if (bridge != null) {
            // super.onBackPressed still runs after the bridge, so the platform's default back
            // handling, which finishes the activity, follows whatever the bridge did.
            bridge.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The result is true when the bridge handles the menu. Otherwise it is super's result,
        // which also applies when there is no bridge.
        return bridge != null ? bridge.onCreateOptionsMenu(menu) ? true : super.onCreateOptionsMenu(menu) : super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return bridge != null ? bridge.onOptionsItemSelected(item) ? true : super.onOptionsItemSelected(item) : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bridge != null) {
            bridge.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike the other callbacks here, the superclass runs before the bridge.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (bridge != null) {
            bridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
