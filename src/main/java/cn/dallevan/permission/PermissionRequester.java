/*
 * Runs a runtime-permission request in two halves: requestPermissionsForResult works out which
 * permissions are still missing and then either reports straight to the callback or launches
 * PermissionActivity with those names in its extras. The lifecycle methods are forwarded from that
 * activity after attach and setRealActivity; they read the names back in onCreate and raise the
 * system prompt or a custom settings dialog. Each outcome ends in notifyPermissionsOnMainThread,
 * which rechecks every name on the main thread, calls onGranted or onDenied for each and then
 * finished. The static restartState and permissionFinished are shared by all instances and decide
 * whether the activity is launched again after it closes.
 */
package cn.dallevan.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import cn.dallevan.base.activity.ActivityLauncher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.crash.ForeBackgroundMonitor;
import cn.dallevan.permission.combatible.ActivityCompat;

import java.util.Arrays;

/**
 * 权限请求中心
 */
public class PermissionRequester implements IPermissionRequestBridge
{
    static final String LOG_TAG = PermissionRequester.class.getSimpleName();

    private static final int REQUEST_CODE = 20;
    /**
     * Compared case-insensitively with the class name of each resumed activity in
     * registerLifecycleCallback; a resume of any other activity is treated as the app coming back.
     */
    private static final String PROXY_ACTIVITY_CLASS = "cn.uc.gamesdk.activity.ProxyActivity";
    /**
     * Key and value put into the launch bundle next to the "permission" array by
     * startPermissionActivity.
     */
    private static final String KEY_REQUEST_MODE = "requestMode";
    private static final int REQUEST_MODE_NORMAL = 1;
    /**
     * Read once when the class loads and used by isPermissionGranted, while shouldShowRationale
     * reads Build.MANUFACTURER directly.
     */
    private static final String MANUFACTURER = Build.MANUFACTURER;

    /**
     * Set by requestPermissionsForResult and read only when a posted notification runs; while it
     * is null no per-permission or finished callback is made.
     */
    PermissionResultCallbackBridge callback;
    // 0: 初始, 4: 已关闭界面等待返回, 3: 已回调结果
    static int restartState = 0;
    /**
     * Static so it outlives the activity: once true, startPermissionActivity refuses to launch and
     * the destroy handler skips its delayed relaunch. Reset to false at the start of each request.
     */
    static boolean permissionFinished = false;
    /**
     * Keeps registerLifecycleCallback from adding a second callback; both handlers clear it when
     * they unregister.
     */
    boolean lifecycleRegistered = false;

    /**
     * The activity given to attach; cleared by onDestroy and before each new launch, so onCreate
     * without a fresh attach does nothing.
     */
    private Activity hostActivity;
    /**
     * Names read from the launch intent in onCreate; the result, back-key and dialog paths report
     * these rather than the prompt's own result arrays.
     */
    private String[] requestedPermissions;
    /**
     * Activity passed to ActivityCompat.requestPermissions, so setRealActivity has to be called
     * before onCreate reaches the system prompt.
     */
    private Activity realActivity;

    /**
     * Replaced on every request by buildOptions; starts as the defaults so the activity-side
     * methods have options before any request.
     */
    PermissionOptions options = PermissionOptions.Builder.defaults();
    /**
     * Held so dismissDialog and the destroy handler can close the dialog; dismissDialog nulls it
     * after dismissing.
     */
    Dialog permissionDialog;
    Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    @Override
    public void requestPermissionsForResult(String[] permissions,
            PermissionResultCallbackBridge callback, SDKParams sdkParams)
    {
        LogHelper.d(LOG_TAG,"requestPermissionsForResult request permissions: " + Arrays.toString(permissions));
        long requestStartTime = System.currentTimeMillis();
        // 上报：权限请求开始
        PermissionStats.reportStep(PermissionStats.STEP_BEGIN);
        // A null or empty array returns here, after the begin step is reported but before any
        // state is reset, and the callback is never called.
        if (permissions == null || permissions.length == 0)
        {
            return;
        }

        // Clears the shared static state left by an earlier request so an old finished flag cannot
        // block the new launch.
        restartState = 0;
        permissionFinished = false;
        options = buildOptions(sdkParams);
        this.callback = callback;
        // Example: asking for CAMERA and RECORD_AUDIO with CAMERA already held gives
        // ungrantedPerms = [RECORD_AUDIO] and isGranted false.
        String[] ungrantedPerms = getUngrantedPermissions(permissions);
        boolean isGranted = ungrantedPerms.length > 0 ? false : true;

        // 上报：权限检查完成
        PermissionStats.reportStep(PermissionStats.STEP_CHECK_PERMISSIONS);

        // With nothing left to ask, or no runtime prompt needed, the result goes straight to the
        // callback. Every requested permission is reported, so granted ones reach onGranted.
        if (PermissionManager.needsRuntimePermission() && !isGranted)
        {
            // 上报：准备启动权限 Activity
            PermissionStats.reportStep(PermissionStats.STEP_START_ACTIVITY);

            // Only the missing names go to the activity, so on this path the callback later hears
            // about those names alone.
            startPermissionActivity(ungrantedPerms);
        }
        else
        {
            notifyPermissionsWithoutActivity(permissions);
        }

        // 上报：权限请求耗时
        long duration = System.currentTimeMillis() - requestStartTime;
        // Measured right after the launch or post; the callback posted to the main thread is not
        // waited for, so the user's answer lies outside this duration.
        PermissionStats.reportDuration(duration);
    }

    /**
     * 获取未授予的权限列表
     */
    private String[] getUngrantedPermissions(String[] permissions)
    {
        // Joins the missing names into one comma-separated string and splits it back into an
        // array; index only decides whether a separator goes before the next name.
        int index = 0;
        StringBuilder sb = new StringBuilder();
        for (String permission : permissions)
        {
            if (!hasPermission(permission))
            {
                if (index == 0)
                {
                    sb.append(permission);
                }
                else
                {
                    sb.append(",");
                    sb.append(permission);
                }
                index ++;

                // 上报：单个权限未授予
                PermissionStats.reportPermissionCheck(permission, 0);
            }
            else
            {
                // 上报：单个权限已授予
                PermissionStats.reportPermissionCheck(permission, 1);
            }
        }
        String values = sb.toString();

        // Needed because splitting an empty string gives one empty element rather than an empty
        // array; when everything is granted a zero-length array comes back.
        if (TextUtils.isEmpty(values))
        {
            return new String[]{};
        }

        // Example: [A, B, C] with B held builds "A,C" and returns [A, C]. A name that itself
        // contained a comma would be split apart here.
        return values.split(",");
    }

    @Override
    public boolean hasPermission(String permission)
    {
        LogHelper.d(LOG_TAG,"hasPermission check permission: " + permission);
        // Delegates to isPermissionGranted, which picks the check by manufacturer and platform
        // level.
        return isPermissionGranted(permission);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        LogHelper.d(LOG_TAG,"onCreate 开始请求权限");
        // Without a prior attach there is no intent to read, so the request stops here and the
        // host is not finished.
        if (hostActivity == null)
        {
            return;
        }
        // The key matches the one startPermissionActivity puts into the launch bundle.
        String[] permissions = hostActivity.getIntent().getStringArrayExtra("permission");

        if (permissions == null || permissions.length == 0)
        {
            // With no names the host activity closes without any callback being made.
            hostActivity.finish();
        }
        else
        {
            requestedPermissions = permissions;
            // Stored first because the dialog, back key and result paths report
            // requestedPermissions rather than this local array.
            requestPermissionsOnActivity(hostActivity, permissions);
        }
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void attach(Activity activity)
    {
        this.hostActivity = activity;
    }

    @Override
    public void onRestart()
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void onDestroy()
    {
        LogHelper.d(LOG_TAG,"onDestroy 权限请求结束");
        // Only the reference is dropped; the static flags keep their values for the next request.
        hostActivity = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

    }

    @Override
    public void onNewIntent(Intent intent)
    {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }

    @Override
    public void onBackPressed()
    {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params)
    {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        LogHelper.d(LOG_TAG,"onRequestPermissionsResult 权限回调通知：" + Arrays.toString(permissions) + ",result: " + Arrays.toString(grantResults));
        // grantResults is not consulted: each name in requestedPermissions is rechecked when the
        // posted runnable runs, so the callback sees the state at that moment.
        notifyPermissionsOnMainThread(hostActivity, requestedPermissions);
        if (hostActivity != null)
        {
            // Set before finish so that startPermissionActivity refuses to relaunch and the
            // destroy handler skips its delayed relaunch.
            permissionFinished = true;
            hostActivity.finish();
        }
    }

    @Override
    public void setRealActivity(Activity activity)
    {
        this.realActivity = activity;
    }

    private PermissionOptions buildOptions(SDKParams sdkParams)
    {
        // Null params skip the saved flag entirely and use the builder defaults.
        if (null == sdkParams)
        {
            return PermissionOptions.Builder.defaults();
        }
        boolean isNeverAgain = PermissionManager.getPermissionFlag("disableDialog", false);
        boolean showDialog = sdkParams.get("opendialog", false);
        boolean goToSetting = sdkParams.get("goToSetting", false);
        // Falls back to FLAG_ACTIVITY_NEW_TASK when the params carry no flag.
        int intentFlags = sdkParams.get("flag", Intent.FLAG_ACTIVITY_NEW_TASK);
        // A saved disableDialog flag, written when the user ticked the dialog's checkbox,
        // overrides the caller: opendialog true with the flag set still yields showDialog false.
        showDialog = isNeverAgain? false : showDialog;
        PermissionOptions options = new PermissionOptions.Builder(goToSetting, showDialog, intentFlags).build();
        return options;
    }

    private void startPermissionActivity(String[] permissions)
    {
        // A finished request blocks relaunches coming from the lifecycle handlers and the request
        // path alike.
        if (permissionFinished)
        {
            return;
        }
        // Drops the old dialog and activity references so the new activity works only through its
        // own attach.
        permissionDialog = null;
        hostActivity = null;
        Bundle data = new Bundle();
        data.putStringArray("permission", permissions);
        data.putInt(KEY_REQUEST_MODE, REQUEST_MODE_NORMAL);
        ActivityLauncher.startPluginActivity(
                PermissionActivity.class.getPackage().getName(),
                PermissionActivity.class.getName(), data);
        permissionFinished = false;
    }

    private void notifyPermissionsWithoutActivity(String[] permissions)
    {
        // With no callback nothing is posted at all.
        if (callback != null)
        {
            notifyPermissionsOnMainThread(null, permissions);
        }
    }

    private void notifyPermissionsOnMainThread(Activity activity, final String[] permissions)
    {
        // A new Handler on the main looper each call, so the callbacks run on the main thread
        // whichever thread made the request.
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked when the runnable runs, not when it was posted. For [A, B] with only A
                // held this calls onGranted(A), onDenied(B), then finished with a Bundle mapping A
                // to true and B to false.
                if (callback != null && permissions != null)
                {
                    Bundle data = new Bundle();
                    for (String permission : permissions)
                    {
                        boolean hasPermission = hasPermission(permission);
                        if (hasPermission)
                        {
                            LogHelper.d(LOG_TAG,"notifyPermissionsChange " + permission + " 权限已授权");
                            callback.onGranted(permission);
                            // 上报：权限授权状态
                            PermissionStats.reportPermissionResult(permission, 1);
                        }
                        else
                        {
                            LogHelper.d(LOG_TAG,"notifyPermissionsChange " + permission + " 权限已拒绝");
                            callback.onDenied(permission);
                            // 上报：权限拒绝状态
                            PermissionStats.reportPermissionResult(permission, 0);
                        }
                        data.putBoolean(permission, hasPermission);
                    }
                    LogHelper.d(LOG_TAG,"notifyPermissionsChange 完成动态申请授权操作: " + data);
                    callback.finished(data);

                    // 上报：权限请求全部完成
                    PermissionStats.reportStep(PermissionStats.STEP_NOTIFY_RESULT);
                }
            }
        });
    }

    /**
     * 请求权限
     */
    private void requestPermissionsOnActivity(Activity activity, String[] permissions)
    {
        // Returns without finishing the activity or notifying the callback.
        if (activity == null || permissions == null)
        {
            return;
        }
        // 如果选项包含去设置页面，跳转到设置界面，并监听前后台状态
        if (options.forceSettings)
        {
            // With goToSetting no system prompt is shown: the settings screen is opened, the
            // caller is told the current state, as the dialog's settings button does, and this
            // activity closes.
            monitorForegroundState(activity);
            // The reported state is the one before the user changes anything in settings.
            notifyPermissionsOnMainThread(activity, permissions);
            finishActivity(activity);
            return;
        }

        // isFirstRun clears its flag on the first call whatever the options, so the very first
        // request always gets the system prompt and the custom dialog can appear only from the
        // second request on.
        boolean isFirstRequest = isFirstRun();
        if (!isFirstRequest)
        {
            if(options.showDialog)
            {
                // The first missing permission for which shouldShowRationale returns false ends
                // the loop and opens the settings dialog for all the names; the rest are not
                // checked.
                for (String permission : permissions)
                {
                    // 未授权且不需展示说明时，弹出引导去设置的对话框
                    if (!hasPermission(permission) && !shouldShowRationale(activity, permission))
                    {
                        showPermissionDialog(activity, permissions);
                        return;
                    }
                }
            }
        }

        // 上报：准备调用系统权限请求
        PermissionStats.reportStep(PermissionStats.STEP_SYSTEM_REQUEST);

        LogHelper.d(LOG_TAG,"requestPermissions 请求权限");
        // Raised on realActivity rather than hostActivity, with request code 1.
        ActivityCompat.requestPermissions(realActivity, permissions, 1);
    }

    private void registerLifecycleCallback(final Activity activity, final String[] permissions)
    {
        // Registered at most once at a time; both handlers unregister it.
        if (lifecycleRegistered)
        {
            return;
        }
        Context context = AppContextHelper.appContext();
        // If the app context is not an Application nothing is registered and lifecycleRegistered
        // stays false.
        if (context instanceof Application)
        {
            final Application application = (Application) context;
            lifecycleCallbacks = new ActivityLifecycleAdapter()
            {
                @Override
                public void onActivityResumed(Activity resumeActivity)
                {
                    // A resume of any activity other than the proxy while a callback is set ends
                    // the watch. State 4 means the permission activity was closed, so results are
                    // reported once and the state becomes 3. Any other state closes the given
                    // activity and launches the permission screen again.
                    if (!PROXY_ACTIVITY_CLASS.equalsIgnoreCase(resumeActivity.getClass().getName()) &&
                            callback != null)
                    {
                        LogHelper.d(LOG_TAG,"addActivityLifeCycle 游戏重启处理");
                        if (restartState == 4)
                        {
                            // 重新启动完成，跳出循环
                            LogHelper.d(LOG_TAG,"addActivityLifeCycle 游戏重启回调");
                            restartState = 3;
                            notifyPermissionsOnMainThread(activity, permissions);
                        }
                        else
                        {
                            finishActivity(activity);
                            startPermissionActivity(permissions);
                            LogHelper.d(LOG_TAG,"addActivityLifeCycle 游戏重启显示设置界面");
                        }
                        // Unregistering from inside its own resume handler makes this branch run
                        // at most once per registration.
                        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                        lifecycleRegistered = false;
                        lifecycleCallbacks = null;
                    }
                    else
                    {
                        // For a proxy resume, results are reported only on the settings path:
                        // state 4 with forceSettings set.
                        if (restartState == 4 && options.forceSettings)
                        {
                            restartState = 3;
                            notifyPermissionsOnMainThread(activity, permissions);
                            LogHelper.d(LOG_TAG,"addActivityLifeCycle; 设置回来");
                        }
                        LogHelper.d(LOG_TAG,"addActivityLifeCycle 重启activity:>>>>>>>" + resumeActivity.getClass().getName());
                    }

                    super.onActivityResumed(resumeActivity);
                }

                @Override
                public void onActivityDestroyed(Activity destoryActivity)
                {
                    super.onActivityDestroyed(destoryActivity);
                    // Fires when any activity is destroyed, not only the permission one. It
                    // unregisters but leaves lifecycleCallbacks set.
                    application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                    lifecycleRegistered = false;

                    if (permissionDialog != null)
                    {
                        permissionDialog.dismiss();
                    }
                    // 延迟 200ms 后重新打开权限界面
                    if (!permissionFinished)
                    {
                        // The relaunch runs 200 ms later on UIHandler; if the request has finished
                        // by then, startPermissionActivity returns without launching.
                        UIHandler.postDelayed(
                                new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        finishActivity(activity);
                                        startPermissionActivity(permissions);
                                        LogHelper.d(LOG_TAG,"addActivityLifeCycle; destroy openActivity");
                                    }
                                },
                                200);
                    }
                    LogHelper.d(LOG_TAG,"addActivityLifeCycle; onActivityDestroyed");

                    // 上报：权限 Activity 已销毁
                    PermissionStats.reportStep(PermissionStats.STEP_DESTROYED);
                }
            };
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleRegistered = true;
        }
    }

    private void finishActivity(Activity activity)
    {
        // Skips an activity that is already finishing, so restartState moves to 4 only when this
        // call actually closes it.
        if (activity != null && !activity.isFinishing())
        {
            restartState = 4;
            activity.finish();
        }
    }

    // 第一次使用游戏
    private boolean isFirstRun()
    {
        // The flag counts as true when never saved; the first call writes false, so every later
        // call returns false.
        if (PermissionManager.getPermissionFlag("fisrtRun", true))
        {
            PermissionManager.savePermissionFlag("fisrtRun", false);
            return true;
        }
        return false;
    }

    /**
     * 检查是否需要展示给出拒绝该权限原因的对话框
     */
    private boolean shouldShowRationale(Activity activity, String permission)
    {
        // 小米机型直接视为需要展示
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER))
        {
            // Because this returns true for every permission on those devices, the settings dialog
            // in requestPermissionsOnActivity never opens there.
            return true;
        }
        return ActivityCompat.shouldShowRationale(activity, permission);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showPermissionDialog(final Activity activity,
            String[] permissions)
    {
        LogHelper.d(LOG_TAG, "showDialog 权限管理应用");
        permissionDialog = new Dialog(activity);
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = PermissionDialogView.createView(activity, new PermissionDialogClickListener(), permissions);
        permissionDialog.setContentView(dialogView);
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        permissionDialog.show();
        // Outside touches cannot close the dialog; only the buttons or the back key end it.
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Back counts as a decision: the current state of requestedPermissions is
                // reported, the activity closes, and returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    dismissDialog();
                    notifyPermissionsOnMainThread(activity, requestedPermissions);
                    finishActivity(activity);
                    return true;
                }
                return false;
            }
        });

        // 上报：权限设置弹窗已展示
        PermissionStats.reportDialogShown();
        // 上报：准备展示权限设置弹窗
        PermissionStats.reportStep(PermissionStats.STEP_SHOW_DIALOG);
    }

    private void dismissDialog()
    {
        // The field is nulled after dismissing, so repeated calls do nothing.
        if (permissionDialog != null)
        {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    private void monitorForegroundState(final Activity activity)
    {
        // A state listener is added only when the settings screen opened, and a state of 0 from
        // the monitor triggers reportBackground. Whether the screen opened is reported in either
        // case.
        boolean isOpen = PermissionManager.openPermissionSettings(activity);
        if (isOpen)
        {
            ForeBackgroundMonitor.getInstance().addStateListener(
                    new cn.dallevan.crash.IStateChanage()
                    {
                        @Override
                        public void update(int state)
                        {
                            LogHelper.d(LOG_TAG,"ForeBackgroundState" + String.valueOf(state));
                            if (0 == state)
                            {
                                // 上报：App 已退到后台
                                PermissionStats.reportBackground();
                            }
                        }
                    });
        }
        // 上报：跳转设置页是否成功
        PermissionStats.reportForegroundState(isOpen);
    }

    private boolean isPermissionGranted(String permission)
    {
        Context context = AppContextHelper.appContext();
        boolean hasPermission;
        // SEND_SMS on a Xiaomi device is checked by SpecialPermissionChecker instead of the
        // platform call.
        if (Manifest.permission.SEND_SMS.equalsIgnoreCase(permission)
                && "xiaomi".equalsIgnoreCase(MANUFACTURER))
        {
            // 小米机型的发短信权限单独判断
            hasPermission = SpecialPermissionChecker.isGranted(context, SpecialPermissionChecker.resolve(permission));
        }
        else if (PermissionManager.needsRuntimePermission())
        {
            // When PermissionManager.needsRuntimePermission() is true, the platform check alone
            // decides.
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
            {
                hasPermission = false;
            }
            else
            {
                hasPermission = true;
            }
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            // Otherwise devices below Android M count every permission as granted, because runtime
            // grants only began with M; M and above fall back to PermissionChecker.
            hasPermission = true;
        }
        else if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
        {
            hasPermission = false;
        }
        else
        {
            hasPermission = true;
        }
        return hasPermission;
    }

    /**
     * Handles clicks from the dialog view, dispatching on view id. checkState remembers the
     * checkbox for the buttons clicked later in the same dialog.
     */
    private class PermissionDialogClickListener implements View.OnClickListener
    {
        // 0 未操作
        // 1 已勾选
        // 2 已取消勾选
        private int checkState = 0;

        @Override
        public void onClick(View v)
        {
            // The activity is taken from the view's context; clicks from views hosted elsewhere
            // are ignored.
            if (!(v.getContext() instanceof Activity))
            {
                return;
            }
            final Activity activity = (Activity) v.getContext();
            switch (v.getId())
            {
                // 点击跳转进入设置界面
                case 2:
                    // Marked done first so the lifecycle handlers do not relaunch the activity
                    // once it closes.
                    permissionFinished = true;
                    if (checkState == 1)
                    {
                        // Saved only when the box is ticked; buildOptions then turns showDialog
                        // off for later requests.
                        PermissionManager.savePermissionFlag("disableDialog", true);
                    }
                    // Set here as well as in finishActivity so the state is 4 even when the
                    // activity was already finishing.
                    restartState = 4;
                    dismissDialog();
                    monitorForegroundState(activity);
                    // Reports the state before the user acts in settings; later changes are not
                    // reported on this path.
                    notifyPermissionsOnMainThread(activity, requestedPermissions);
                    finishActivity(activity);
                    break;
                // 点击确定
                case 1:
                    permissionFinished = true;
                    if (checkState == 1)
                    {
                        PermissionManager.savePermissionFlag("disableDialog", true);
                    }
                    dismissDialog();
                    // 上报：权限设置弹窗确认点击
                    PermissionStats.reportDialogConfirmed();
                    notifyPermissionsOnMainThread(activity, requestedPermissions);
                    finishActivity(activity);
                    break;
                // 点击checkbox
                case 3:
                    if(v instanceof CheckBox)
                    {
                        if (((CheckBox) v).isChecked())
                        {
                            // Only 1 is tested by the buttons; unticking gives 2, and then no flag
                            // is saved.
                            checkState = 1;
                            // 上报：点击"不再提醒"
                            PermissionStats.reportDontAskAgain();
                        }
                        else
                        {
                            checkState = 2;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
