/*
 * Base class for activities that a host Activity drives. attach stores the host (the
 * BridgeActivity, when created by it), binds it as the base context and pushes the instance onto a
 * stack shared by all instances. Views, window, resources, services and activity starts are
 * delegated to that host. finish pops the instance and finishes the host without a transition, and
 * the static helpers look activities up through the same stack.
 */
package cn.dallevan.base.activity.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class TargetActivity extends ProxiedActivity {
    /**
     * This stack is static, so one is shared by every TargetActivity in the process, with the most
     * recently attached instance on top.
     */
    private static final TargetActivityStack STACK = new TargetActivityStack();

    /**
     * bridge
     */
    protected Activity hostActivity;
    private String className = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This should run before setContentView, because requestWindowFeature only works before
        // content is added. Fullscreen is applied only when "followTopActivityFullScreen" is
        // present and true; otherwise fullscreen is cleared and forced off.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        className = bundle.getString("className");
        if (bundle.containsKey("followTopActivityFullScreen") && bundle.getBoolean("followTopActivityFullScreen")) {
            hostActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            hostActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    @Override
    public void setContentView(View view) {
        hostActivity.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        hostActivity.setContentView(view, params);
    }

    @Override
    public void setContentView(int resId) {
        hostActivity.setContentView(resId);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        hostActivity.addContentView(view, params);
    }

    @Override
    public View findViewById(int id) {
        return hostActivity.findViewById(id);
    }

    @Override
    public Intent getIntent() {
        return hostActivity.getIntent();
    }

    @Override
    public ClassLoader getClassLoader() {
        return hostActivity.getClassLoader();
    }

    @Override
    public Resources getResources() {
        return hostActivity.getResources();
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return hostActivity.getLayoutInflater();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return hostActivity.getMenuInflater();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return hostActivity.getSharedPreferences(name, mode);
    }

    @Override
    public Context getApplicationContext() {
        return hostActivity.getApplicationContext();
    }

    @Override
    public WindowManager getWindowManager() {
        return hostActivity.getWindowManager();
    }

    @Override
    public Window getWindow() {
        return hostActivity.getWindow();
    }

    @Override
    public Object getSystemService(String name) {
        return hostActivity.getSystemService(name);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        hostActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        hostActivity.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void finish() {
        // Removal happens only when this instance is on top of the stack; otherwise its entry
        // stays.
        STACK.remove(this);
        // Passing 0, 0 suppresses the host's transition animation.
        hostActivity.overridePendingTransition(0, 0);
        hostActivity.finish();

    }

    public void attach(Activity host) {
        // attach must run before onCreate, because onCreate and every delegate read hostActivity.
        hostActivity = host;
        attachBaseContext(hostActivity);
        STACK.push(this);

    }

    @Override
    public Activity getActivity() {
        // Requires a ProxiedActivity host. With a BridgeActivity host this returns the bridge's
        // own host, so findActivity and getTopActivity yield platform activities.
        return ((ProxiedActivity) hostActivity).getActivity();
    }

    @Override
    public AssetManager getAssets() {
        return hostActivity.getAssets();
    }

    @Override
    public boolean isFinishing() {
        return hostActivity.isFinishing();
    }

    public String getClassName() {
        return className;
    }

    @Override
    public void setRequestedOrientation(int paramInt) {
        hostActivity.setRequestedOrientation(paramInt);
    }

    public static Activity findActivity(String className) {
        // Searches from the newest instance down and returns the first whose "className" extra
        // equals the argument, or null.
        TargetActivity targetActivity = STACK.findByClassName(className);
        return targetActivity != null ? targetActivity.getActivity() : null;
    }

    public static Activity getTopActivity() {
        TargetActivity targetActivity = STACK.peek();
        return targetActivity != null ? targetActivity.getActivity() : null;
    }

    public static void finishAll() {
        STACK.finishAll();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return hostActivity.getApplicationInfo();
    }

    @Override
    public Resources.Theme getTheme() {
        return hostActivity.getTheme();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void setActivityResult(int resultCode) {
        // Results reach the real Activity only through an IProxyActivity host such as
        // BridgeActivity; with any other host the call has no effect.
        if (hostActivity instanceof IProxyActivity) {
            ((IProxyActivity) hostActivity).setActivityResult(resultCode);
        }
    }

    @Override
    public void setActivityResult(int resultCode, Intent data) {
        if (hostActivity instanceof IProxyActivity) {
            ((IProxyActivity) hostActivity).setActivityResult(resultCode, data);
        }
    }

}
