/*
 * Sits between a host Activity and a dynamically loaded TargetActivity. The host calls attach
 * first. attach records the host, copies its assets, resources and class loader, reads the
 * activity list from the host's own APK archive to choose an ActivityInfo and theme, and builds a
 * Theme from them. onCreate then reads class names from the host's intent extras, loads and
 * instantiates the target through that class loader, attaches this bridge as the target's host and
 * passes on the saved state. Afterwards, view, window, service and result calls go to the host
 * Activity, while lifecycle, input and menu callbacks go to the target.
 */
package cn.dallevan.base.activity.proxy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BridgeActivity extends ProxiedActivity implements IProxyActivity, IProxyBridge {
    private static final String TAG = BridgeActivity.class.getSimpleName();
    /**
     * Set by attach. The view, window, intent and result overrides all dereference it, so attach
     * must run before onCreate or any of them.
     */
    protected Activity hostActivity;
    private ClassLoader classLoader;
    private ActivityInfo activityInfo;
    private MenuInflater menuInflater;
    private Resources resources;
    private AssetManager assets;
    private Context hostContext;
    private Resources.Theme theme;
    private PackageInfo packageInfo;
    /**
     * Taken from the "className" extra in onCreate and returned by getClassName; it stays empty
     * until then.
     */
    private String className = "";
    /**
     * Name of the class to instantiate and to match in the APK's activity list. It is null until
     * setTargetClassName or resolveActivityInfo fills it.
     */
    private String targetClassName;
    /**
     * Created in onCreate. If loading fails before assignment it stays null, and every lifecycle
     * override then takes its superclass branch.
     */
    private TargetActivity targetActivity;

    /**
     * 动态设置要加载的Activity
     *
     * @param packageName     包名
     * @param targetClassName 完整的类名
     */
    public boolean setTargetClassName(String packageName, String targetClassName) {
        // Only the class name is stored; the package name is not used. The result is always true,
        // so onCreate always attempts the load.
        this.targetClassName = targetClassName;
        return true;
    }

    /**
     * Runs from attach, before onCreate stores a name. Unless setTargetClassName ran earlier,
     * targetClassName is still null here and the first declared activity is picked: with
     * activities [A, B], activityInfo becomes A's entry.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void resolveActivityInfo() {
        packageInfo = getApkPackageInfo(hostContext);
        if (packageInfo.activities != null && packageInfo.activities.length > 0) {
            if (targetClassName == null) {
                targetClassName = packageInfo.activities[0].name;
            }
            // Application-wide theme, used as the first fallback for an activity that declares
            // theme 0.
            int theme = packageInfo.applicationInfo.theme;
            // The loop does not break, so if a name occurs twice the last matching entry is kept.
            for (ActivityInfo info : packageInfo.activities) {
                if (info.name.equals(targetClassName)) {
                    activityInfo = info;
                    // Order of choice: the activity's own theme, then the application theme, then
                    // a platform default picked by SDK level. The result is written back into the
                    // ActivityInfo itself.
                    if (activityInfo.theme == 0) {
                        if (theme != 0) {
                            activityInfo.theme = theme;
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                activityInfo.theme = android.R.style.Theme_DeviceDefault;
                            } else {
                                activityInfo.theme = android.R.style.Theme;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the activity's theme to this context, then builds a Theme from the host resources.
     * It copies in what getTheme returns (the host's, since the theme field is still null on this
     * first call) and force-applies the activity style on top. Failures are only logged. If the
     * failure comes before newTheme, theme stays null and getTheme keeps returning the host's.
     */
    private void createTheme() {
        if (activityInfo != null) {
            try {
                if (activityInfo.theme > 0) {
                    setTheme(activityInfo.theme);
                }
                Resources.Theme currentTheme = getTheme();
                theme = resources.newTheme();
                theme.setTo(currentTheme);
                theme.applyStyle(activityInfo.theme, true);
            } catch (Exception e) {
                e.printStackTrace();
                Log.w(TAG, "createTheme-error when create theme");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        className = bundle.getString("className");
        String packageName = bundle.getString("packageName");
        // This local shadows the field; setTargetClassName copies it into the field.
        String targetClassName = bundle.getString("targetClassName");
        if (setTargetClassName(packageName, targetClassName)) {
            try {
                // The class is loaded with the loader captured from the host in attach and built
                // through its public no-arg constructor; the cast requires a TargetActivity
                // subclass. The target receives this bridge as its host, so its own delegating
                // calls land in this class's overrides.
                targetActivity = (TargetActivity) getClassLoader().loadClass(targetClassName).getConstructor().newInstance();
                targetActivity.attach(this);
                targetActivity.onCreate(savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
                final String errorInfo = String.format("创建Activity: %s 失败", targetClassName);
                Log.e(TAG, errorInfo, e);
                finish();
            }
        } else {
            finish();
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

    /**
     * Returns a code-including context for the named installed package, built from the host
     * application. The result is null for a null or empty name, or when the package is not found
     * (logged only).
     */
    private Context createPackageContext(String packageName) {
        Context context = null;
        if (packageName != null && packageName.length() > 0) {
            Application application = hostActivity.getApplication();
            try {
                context = application.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_RESTRICTED);
            } catch (PackageManager.NameNotFoundException e) {
                final String err = String.format("创建pkg: %s 上下文失败", packageName);
                Log.e(TAG, err);
            }
        }
        return context;
    }

    /**
     * Parses the archive at the context's sourceDir with GET_ACTIVITIES, so the returned info
     * lists the activities declared in that APK's manifest.
     */
    private PackageInfo getApkPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo = context.getApplicationInfo();
        return packageManager.getPackageArchiveInfo(appInfo.sourceDir, PackageManager.GET_ACTIVITIES);
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        // Both inflaters are tied to the host context rather than this bridge; the MenuInflater is
        // created once and then reused.
        return LayoutInflater.from(hostContext);
    }

    @Override
    public MenuInflater getMenuInflater() {
        if (menuInflater == null) {
            menuInflater = new MenuInflater(hostContext);
        }
        return menuInflater;
    }

    public Resources getHostResources() {
        return resources;
    }

    public AssetManager getHostAssets() {
        return assets;
    }

    public Context getHostContext() {
        return hostContext;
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

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Below API 16 the call is dropped, because the host's three-argument overload does not
        // exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            hostActivity.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void finish() {
        hostActivity.finish();
    }

    @Override
    public void attach(Activity host) {
        // Order matters: hostContext and resources must be set before resolveActivityInfo and
        // createTheme, which read them.
        hostActivity = host;
        attachBaseContext(hostActivity);
        hostContext = host;
        assets = hostContext.getAssets();
        resources = hostContext.getResources();
        classLoader = hostContext.getClassLoader();
        resolveActivityInfo();
        createTheme();
    }

    @Override
    public Activity getActivity() {
        return hostActivity;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public AssetManager getAssets() {
        // The three getters prefer the values captured in attach and fall back to the host while
        // those are null, for example when createTheme left theme unset.
        return assets == null ? hostActivity.getAssets() : assets;
    }

    @Override
    public Resources getResources() {
        return resources == null ? hostActivity.getResources() : resources;
    }

    @Override
    public Resources.Theme getTheme() {
        return theme == null ? hostActivity.getTheme() : theme;
    }

    @Override
    public ClassLoader getClassLoader() {
        // There is no fallback here: the value is null until attach runs, and onCreate loads the
        // target class through it.
        return classLoader;
    }

    @Override
    public boolean isFinishing() {
        return hostActivity.isFinishing();
    }

    @Override
    public void setActivityResult(int resultCode) {
        hostActivity.setResult(resultCode);
    }

    @Override
    public void setActivityResult(int resultCode, Intent data) {
        hostActivity.setResult(resultCode, data);
    }

    public String getClassName() {
        return className;
    }

    @Override
    public void setRequestedOrientation(int paramInt) {
        hostActivity.setRequestedOrientation(paramInt);
    }

    /**
     * onStart, onRestart and onActivityResult forward only to the target and never call the
     * superclass.
     */
    @Override
    public void onStart() {
        if (targetActivity != null) {
            targetActivity.onStart();
        }
    }

    @Override
    public void onRestart() {
        if (targetActivity != null) {
            targetActivity.onRestart();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (targetActivity != null) {
            targetActivity.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * From here on, each lifecycle callback goes either to the target or, when no target exists,
     * to the superclass, never both.
     */
    @Override
    public void onResume() {
        if (targetActivity != null) {
            targetActivity.onResume();
        } else {
            super.onResume();
        }
    }

    @Override
    public void onPause() {
        if (targetActivity != null) {
            targetActivity.onPause();
        } else {
            super.onPause();
        }
    }

    @Override
    public void onStop() {
        if (targetActivity != null) {
            targetActivity.onStop();
        } else {
            super.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (targetActivity != null) {
            targetActivity.onDestroy();
        } else {
            super.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (targetActivity != null) {
            targetActivity.onSaveInstanceState(outState);
        } else {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        if (targetActivity != null) {
            targetActivity.onNewIntent(newIntent);
        } else {
            super.onNewIntent(newIntent);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (targetActivity != null) {
            targetActivity.onRestoreInstanceState(savedInstanceState);
        } else {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Input and menu callbacks report false when no target exists, so the caller can fall back
        // to its own handling.
        return targetActivity != null && targetActivity.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (targetActivity != null) {
            targetActivity.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return targetActivity != null && targetActivity.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return targetActivity != null && targetActivity.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The host resources are updated with the new configuration, keeping the current display
        // metrics, before the target is notified. Lookups inside the target's handler therefore
        // see the new configuration.
        DisplayMetrics metrics = resources.getDisplayMetrics();
        resources.updateConfiguration(newConfig, metrics);
        if (targetActivity != null) {
            targetActivity.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return targetActivity == null ? false : targetActivity.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return targetActivity == null ? false : targetActivity.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (targetActivity != null) {
            targetActivity.onWindowAttributesChanged(params);
        } else {
            super.onWindowAttributesChanged(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (targetActivity != null) {
            targetActivity.onWindowFocusChanged(hasFocus);
        } else {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return targetActivity != null && targetActivity.dispatchKeyEvent(event);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (targetActivity != null) {
            targetActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return hostActivity.getApplicationInfo();
    }
}
