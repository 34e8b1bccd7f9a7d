/*
 * Runs a separately loaded activity class inside a real host Activity by passing the host's
 * callbacks on to it. loadPlugin must run first. It copies the host's assets, resources and class
 * loader, reads the activities declared in the package file the host was installed from, picks the
 * target class and its theme, and builds a Theme from those resources. onCreate then creates that
 * class through the class loader, attaches it to the host and starts it. Every later lifecycle,
 * key, touch, menu, permission and result call is passed to that delegate, and does nothing or
 * returns false while no delegate exists.
 */
package cn.dallevan.base.activity.proxy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.view.WindowManager;

import java.lang.reflect.Constructor;

import cn.dallevan.base.log.LogHelper;

/**
 * Activity代理实现 <br/>
 * <p>
 * 类描述：代理Activity <br/>
 */
public class ActivityProxy implements IProxyBridge
{
    /** TAG */
    private static final String TAG = ActivityProxy.class.getSimpleName();

    /** 被代理的Activity */
    private Activity    activity;
    /** 插件activity对象 */
    private IProxyActivity proxyActivity;

    /** AssetManager */
    private AssetManager  assets;
    /** Resources */
    private Resources     resources;
    /** 插件上下文 */
    private Context       context;
    /** PackageInfo */
    private PackageInfo   packageInfo;
    /** ActivityInfo */
    private ActivityInfo  activityInfo;
    /** ClassLoader */
    private ClassLoader   classLoader;
    /** MenuInflater */
    private MenuInflater  menuInflater;
    /** 主题 */
    private Resources.Theme theme;
    /** 全路径类名 */
    private String        className;

    /**
     * Only stores the host; nothing is loaded until loadPlugin runs, so until then the getters
     * return null.
     */
    public ActivityProxy(Activity activity) {
        attach(activity);
    }

    /**
     * 加载插件资源
     * @param dexPath 未使用
     * @param className 类名 如：com.xxx.xxx
     * @return 是否加载成功
     */
    public boolean loadPlugin(String dexPath, String className)
    {
        boolean flag = false;

        // The host activity itself becomes the context, so the assets, resources and class loader
        // taken below are the host's own.
        context = activity;
        // Null only when the proxy was built or attached with a null activity; the method then
        // returns false and leaves every other field unchanged.
        if (context == null) {
            return false;
        }
        this.className = className;
        assets = context.getAssets();
        resources = context.getResources();
        classLoader = context.getClassLoader();
        // resolveActivityInfo must run before applyTheme, which reads the activityInfo it selects;
        // when className is null it is replaced by the first declared activity.
        resolveActivityInfo();
        applyTheme();
        // Returns true even if no declared activity matched className; activityInfo and theme then
        // stay null, and onCreate still tries to load the class.
        flag = true;

        return flag;
    }

    /**
     * 解析插件Activity信息并补全主题
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void resolveActivityInfo()
    {
        // Reads the activities declared in the package file at the host application's sourceDir.
        packageInfo = getPluginPackageInfo(context);
        if (packageInfo.activities != null && packageInfo.activities.length > 0)
        {
            // With no class name given, the first declared activity becomes the target.
            if (className == null) {
                className = packageInfo.activities[0].name;
            }
            // Application-level theme, the first fallback when the matched activity declares none.
            int themeId = packageInfo.applicationInfo.theme;
            // The loop does not stop at a match, so if a name occurred twice the last match would
            // end up in the field; with no match activityInfo stays null.
            for (ActivityInfo activityInfo : packageInfo.activities)
            {
                if (activityInfo.name.equals(className))
                {
                    this.activityInfo = activityInfo;
                    // Fallback order for a theme id of 0 is the application theme, then
                    // Theme_DeviceDefault on API 14 and later, else the plain Theme. The id is
                    // written into the parsed ActivityInfo, so applyTheme sees a nonzero value for
                    // the matched entry.
                    if (activityInfo.theme == 0)
                    {
                        if (themeId != 0) {
                            activityInfo.theme = themeId;
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            activityInfo.theme = android.R.style.Theme_DeviceDefault;
                        } else {
                            activityInfo.theme = android.R.style.Theme;
                        }
                    }
                }
            }
        }
    }

    /**
     * theme
     */
    private void applyTheme()
    {
        if (activityInfo != null)
        {
            try {
                // The host theme is changed only for a positive id. The new Theme is seeded with
                // the host's current theme, and the activity's style is then forced on top, so its
                // attributes override those the host already set.
                if (activityInfo.theme > 0) {
                    activity.setTheme(activityInfo.theme);
                }
                Resources.Theme superTheme = activity.getTheme();
                theme = resources.newTheme();
                theme.setTo(superTheme);
                theme.applyStyle(activityInfo.theme, true);
            } catch (Exception e) {
                // A failure here is only logged, and loadPlugin still reports success.
                Log.w(TAG, "createTheme-error when create theme");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try {
            // Needs a class implementing IProxyActivity with a public no-argument constructor. A
            // missing class or constructor, a throwing constructor or a failed cast all end in the
            // catch block. If loadPlugin never ran, the class loader is null and the resulting
            // exception ends there too.
            Class<?> clazz = getClassLoader().loadClass(className);
            Constructor cst = clazz.getConstructor(new Class[] {});
            proxyActivity = (IProxyActivity) cst.newInstance(new Object[] {});
            // attach comes before onCreate, so the host is already set on the delegate when its
            // onCreate runs.
            proxyActivity.attach(activity);
            proxyActivity.onCreate(savedInstanceState);
        } catch (Exception e) {
            String msg = String.format("创建Activity: %s 失败", className);
            LogHelper.e(TAG, "onCreate, " + msg + ", err:" + e);
            // If attach or the delegate's onCreate threw, proxyActivity is already set, so later
            // callbacks such as onDestroy still reach it.
            activity.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no delegate the key is reported as unhandled (false) and nothing else is consulted.
        return proxyActivity != null && proxyActivity.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return proxyActivity != null && proxyActivity.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Resources get the new configuration and current display metrics before the delegate is
        // told, so the delegate reads the updated values.
        if (resources != null) {
            DisplayMetrics dm = resources.getDisplayMetrics();
            resources.updateConfiguration(configuration, dm);
        }
        if (proxyActivity != null) {
            proxyActivity.onConfigurationChanged(configuration);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return proxyActivity != null && proxyActivity.dispatchKeyEvent(event);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (proxyActivity != null)
        {
            proxyActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        if (proxyActivity != null)
        {
            proxyActivity.onNewIntent(intent);
        }
    }

    @Override
    public void onDestroy()
    {
        if (proxyActivity != null)
        {
            proxyActivity.onDestroy();
        }
    }

    @Override
    public void onPause()
    {
        if (proxyActivity != null)
        {
            proxyActivity.onPause();
        }
    }

    @Override
    public void onResume()
    {
        if (proxyActivity != null)
        {
            proxyActivity.onResume();
        }
    }

    /**
     * 获取LayoutInflater
     * @return LayoutInflater
     */
    public LayoutInflater getLayoutInflater() {
        // Uses the context set by loadPlugin; before that the context is null.
        return LayoutInflater.from(context);
    }

    /**
     * 获取MenuInflater
     * @return MenuInflater
     */
    public MenuInflater getMenuInflater()
    {
        // Created on the first call from the context at that moment and then cached; a later
        // loadPlugin does not replace it.
        if (menuInflater == null) {
            menuInflater = new MenuInflater(context);
        }
        return menuInflater;
    }

    /**
     * 获取ClassLoader
     * @return ClassLoader
     */
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * 获取Resources
     * @return Resources
     */
    public Resources getResources() {
        return resources;
    }

    /**
     * 获取AssetManager
     * @return AssetManager
     */
    public AssetManager getAssets() {
        return assets;
    }

    /**
     * 获取Theme
     * @return Theme
     */
    public Resources.Theme getTheme() {
        return theme;
    }

    /**
     * 获取Context
     * @return Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取插件上下文
     * @param pkg 插件包名
     * @return 上下文
     */
    private Context createPluginContext(String pkg) {
        Context currentContext = null;
        if (pkg != null && pkg.length() > 0)
        {
            Application application = activity.getApplication();
            try {
                currentContext = application.createPackageContext(pkg,
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY
                                | Context.CONTEXT_RESTRICTED);
            } catch (PackageManager.NameNotFoundException nf) {
                String msg = String.format("创建pkg: %s 上下文失败", pkg);
                LogHelper.e(TAG, "getPluginContext, msg:" + msg + ", err:" + nf);
            }
        }
        return currentContext;
    }

    /**
     * 获取上下文所在apk的包信息
     * @param context 上下文
     * @return 包信息
     */
    private PackageInfo getPluginPackageInfo(Context context)
    {
        // Parses the package file at the context's application sourceDir instead of querying the
        // installed package, asking only for its activities.
        return context.getPackageManager().getPackageArchiveInfo(context.getApplicationInfo().sourceDir,
                PackageManager.GET_ACTIVITIES);
    }

    @Override
    public void onStart()
    {
        if (proxyActivity != null)
        {
            proxyActivity.onStart();
        }
    }

    @Override
    public void attach(Activity activity)
    {
        // Only replaces the host reference; fields gathered by loadPlugin and any existing
        // delegate are not refreshed.
        this.activity = activity;
    }

    @Override
    public void onRestart()
    {
        if (proxyActivity != null)
        {
            proxyActivity.onRestart();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (proxyActivity != null)
        {
            proxyActivity.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStop()
    {
        if (proxyActivity != null)
        {
            proxyActivity.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (proxyActivity != null)
        {
            proxyActivity.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (proxyActivity != null)
        {
            proxyActivity.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Defaults to false (not consumed) when no delegate exists; the menu callbacks below
        // follow the same pattern.
        boolean isConsume = false;
        if (proxyActivity != null) {
            isConsume = proxyActivity.onTouchEvent(event);
        }
        return isConsume;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs)
    {
        if (proxyActivity != null)
        {
            proxyActivity.onWindowAttributesChanged(attrs);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (proxyActivity != null)
        {
            proxyActivity.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onBackPressed()
    {
        if (proxyActivity != null)
        {
            proxyActivity.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        boolean isConsume = false;
        // Without a delegate false is returned, so no options menu is reported as created.
        if (proxyActivity != null) {
            isConsume = proxyActivity.onCreateOptionsMenu(menu);
        }
        return isConsume;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean isConsume = false;
        if (proxyActivity != null) {
            isConsume = proxyActivity.onOptionsItemSelected(item);
        }
        return isConsume;
    }

}
