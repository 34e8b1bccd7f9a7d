/*
 * Hosts the app's full-screen main screen. On creation it closes other activities, routes to the
 * home page, checks the launch intent for an install request and starts background tasks on the
 * thread pool. Most lifecycle callbacks call super first and then pass the same event to the
 * FTGameSdk lifecycle, and some also reach MobclickAgent, UMShareAPI or the install manager. Back
 * presses use a two-step exit: the first shows a toast and opens a timed window, and a second
 * press inside it asks the UC SDK to exit.
 */
package com.alibaba.game.assistant;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import cn.dallevan.export.FTGameSdk;
import cn.brivovia.library.navigator.Navigator;
import cn.brivovia.library.netstate.NetworkStateManager;
import cn.brivovia.library.optsurvive.JobSchedulerService;
import cn.brivovia.library.optsurvive.NotificationCollectorService;
import cn.brivovia.library.permission.PermissionUtils;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.stat.wa.WaEventBuilderCompat;
import cn.brivovia.library.stat.wa.WaSender;
import cn.brivovia.library.thread.ThreadManager;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;
import cn.brivovia.uikit.framework.AGFullScreenActivity;
import cn.brivovia.uikit.toast.NGToast;

import com.alibaba.game.assistant.download.InstallManager;
import com.alibaba.game.assistant.navigator.push.PushNavigation;
import com.alibaba.game.assistant.ucgamesdk.UCSdkManager;
import com.selberix.framework.basic.Framework;
import com.selberix.framework.basic.Notification;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

public class MainActivity extends AGFullScreenActivity {

    final static NGLog LOG = NGLog.getLogger(MainActivity.class.getName());

    /**
     * Length of the double-press exit window: 3 × 1000 = 3000 ms, the delay after which
     * handleBackPressed schedules ResetFlagTask.
     */
    public static final int EXIT_INTERVAL_MS = 3 * 1000;

    /**
     * Read and written by handleBackPressed to tell a first back press from a second one.
     */
    boolean exitPending = false;

    /**
     * Assigned in onCreate to the newest activity and returned by getInstance, so it is null until
     * the first onCreate runs.
     */
    private static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.trace("NavigatorReceiver#onCreate#%s", getIntent().toString());
        // 确保 Activity 是单实例的
        Framework.getInstance().getEnvironment().finishAllActivities();
        // Other activities are asked to finish before this one finishes creating, and instance is
        // set right after super so the rest of setup already sees it.
        super.onCreate(savedInstanceState);
        instance = this;
        //三方生命周期onCreate
        UCSdkManager.getInstance().onActivityCreate(MainActivity.this);
        FTGameSdk.lifeCycle().onCreate(this);
        //全屏沉浸式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // OtherTask runs on the thread pool, so it may still be running when navigateHome
        // executes.
        startOtherTask();
        // 启用网络接管
        NetworkStateManager.getInstance().addObserver(this);

        // 处理首页路由
        navigateHome();
        startLowPriorityTask();

        // Only the launch intent is checked here; intents delivered later go through the same
        // check in onNewIntent.
        InstallManager.handleInstallIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //三方生命周期onDestory
        FTGameSdk.lifeCycle().onDestroy(this);
        clearResources();
    }

    private void startLowPriorityTask() {
        ThreadManager.executeWithTrace(new LowPriorityTask(this, NGRunnableEnum.OTHER, NGRunnablePriority.LOWER));
    }

    /**
     * Schedules job id 1 and prompts for notification listener access. Any Throwable is logged and
     * swallowed so a failing system service does not propagate to the caller.
     */
    void setupJobAndNotificationAccess() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

                JobInfo.Builder builder = new JobInfo.Builder(1,
                        new ComponentName(this.getPackageName(), JobSchedulerService.class.getName()));
                // 2 × 60 × 1000 = 120000 ms, a two-minute period.
                builder.setPeriodic(2 * 60 * 1000);

                int ret = scheduler.schedule(builder.build());
                // JobScheduler.schedule returns RESULT_FAILURE (0) or RESULT_SUCCESS (1), so only
                // a positive result sends the JobSchedulerAccess stat event.
                if (ret <= 0) {
                    LOG.debug("JobSchedulerService schedule failed. code=" + ret);
                } else {
                    WaSender.sendSimpleEvent("ctBase",
                            WaEventBuilderCompat.createEvent("JobSchedulerAccess"));
                }
            }

            // Notification listeners exist from API 18. The dialog is not cancelable, so it closes
            // only through OK, which hands off to NotificationSettingsListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Notification Listener Service 未开启
                if (!NotificationCollectorService.isListenerEnabled(this)) {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.title_notification_collector_service))
                            .setMessage(getString(R.string.message_notification_collector_service))
                            .setIconAttribute(android.R.attr.alertDialogIcon)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new NotificationSettingsListener(this, this))
                            .create().show();
                }
            }
        } catch (Throwable e) {
            LOG.error(e);
        }
    }

    private void clearResources() {

    }

    private void startOtherTask() {
        ThreadManager.executeWithTrace(new OtherTask(this, NGRunnableEnum.OTHER));
    }


    private void navigateHome() {
        Navigator.getInstance().toggle("home", getIntent().getExtras());
    }

    @Override
    public void onResume() {
        super.onResume();
        //三方生命周期onResume
        FTGameSdk.lifeCycle().onResume(this);
        MobclickAgent.onResume(this);
        ThreadManager.executeWithTrace(new IoTask(this, NGRunnableEnum.IO));
    }

    @Override
    public void onPause() {
        super.onPause();
        //三方生命周期onPause
        FTGameSdk.lifeCycle().onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //三方生命周期onNewIntent
        FTGameSdk.lifeCycle().onNewIntent(this, intent);
        // Makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent);
        handlePushIntent(intent);
        InstallManager.handleInstallIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Only intents with this MAIN action and a target location in their extras become a
     * show_push_message_detail notification; all others pass through unchanged.
     */
    private void handlePushIntent(Intent intent) {
        // 处理推送
        if ("com.selberix.kuang.kybc.selberix.action.MAIN".equals(intent.getAction()) && PushNavigation.hasTargetLocation(intent.getExtras())) {
            Framework.getInstance().getEnvironment().sendNotification(new Notification("show_push_message_detail", intent.getExtras()));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //三方生命周期onActivityResult
        FTGameSdk.lifeCycle().onActivityResult(this, requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // Codes of 2048 and above also go to the install manager; the SDK and share handlers above
        // see every result regardless of code.
        if (requestCode >= 2048) {
            InstallManager.onInstallResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onExitRequested() {
        // Exit requests from the framework take the same double-press path as the back key.
        handleBackPressed();
    }

/***************************************生命周期接入*****************************************************/


    @Override
    protected void onStart() {
        super.onStart();
        //三方生命周期onStart
        FTGameSdk.lifeCycle().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //三方生命周期onRestart
        FTGameSdk.lifeCycle().onRestart(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        //三方生命周期onStop
        FTGameSdk.lifeCycle().onStop(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //三方生命周期onConfigurationChanged
        FTGameSdk.lifeCycle().onConfigurationChanged(this, newConfig);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //三方生命周期onSaveInstanceState
        FTGameSdk.lifeCycle().onSaveInstanceState(this, outState);

    }



/***************************************生命周期接入**************************************************/


    public void handleBackPressed() {
        // A first press shows the toast, sets the flag and schedules ResetFlagTask 3000 ms later.
        // A press while the flag is set clears it and calls the UC SDK exit with ExitCallback. For
        // example, presses at 0 ms and 1500 ms reach the exit call.
        if (exitPending) {
            exitPending = false;
            UCSdkManager.getInstance().exit(new ExitCallback(this));
        } else {
            NGToast.e(R.string.index_exit_toast);
            exitPending = true;
            ThreadManager.schedule(EXIT_INTERVAL_MS, new ResetFlagTask(this));
        }
    }

    final void exitApp() {
        // The base_biz_exit notification is sent before ExitHelper.exit runs.
        Framework.getInstance().getEnvironment().sendNotification(Notification.create("base_biz_exit"));
        ExitHelper.exit(this);
    }

    public static MainActivity getInstance(){
        return instance;
    }

}
