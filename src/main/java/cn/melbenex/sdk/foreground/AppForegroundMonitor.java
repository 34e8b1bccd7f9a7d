/*
 * Tracks whether the app is in the foreground, in transition or in the background, and reports
 * each change to a single `StateListener`. Three sources drive `setState`: a home-key broadcast,
 * screen-off and unlock broadcasts, and `ForegroundPoller`. The poller is rescheduled every second
 * through `AsyncExecutor` and hands its results to `MainHandler` via `StateDispatchTask`. `start`
 * seeds the state and registers each receiver and the poller once. `stop` posts `MonitorReset`,
 * which undoes this by writing directly to the package-private fields shared with these helper
 * classes.
 */
package cn.melbenex.sdk.foreground;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.melbenex.library.log.Logger;
import cn.melbenex.library.thread.AsyncExecutor;
import cn.melbenex.sdk.runtime.CollectionUtils;
import cn.melbenex.sdk.runtime.MainHandler;
import cn.melbenex.sdk.utils.AppContext;

import java.util.List;

/**
 * 应用前台监控
 */
@SuppressWarnings("deprecation")
public class AppForegroundMonitor {

    /**
     * The value -1, outside these constants, marks "not started"; `state` starts there and
     * `MonitorReset` puts it back.
     */
    public final static int STATE_FOREGROUND = 0; //前台
    public final static int STATE_TRANSITION = 1; //过渡
    public final static int STATE_BACKGROUND = 2; //后台

    /**
     * 轮询间隔时间
     */
    private final static long POLL_INTERVAL_MS = 1000;
    private static final String TAG = "ForeBackgroundState";

    private final static Logger LOG = Logger.getLogger(AppForegroundMonitor.class.getName());

    /**
     * 本进程ID
     */
    private final static int MY_PID = android.os.Process.myPid();

    //状态变化监听者
    StateListener listener;

    //任务状态
    int state;
    /**
     * Stays -1 until the first real change in `setState`. `ScreenReceiver` relies on this to skip
     * restoring on unlock.
     */
    int previousState = -1;

    HomeKeyReceiver homeKeyReceiver;
    ScreenReceiver screenReceiver;

    /**
     * 轮询任务
     */
    private Runnable pollTask;

    /**
     * 获取栈顶Activity
     */
    public static ComponentName getTopActivity() {
        // Asks only for the most recent task. Any `Throwable` is logged and turned into a null
        // result.
        try {
            ActivityManager activityManager = AppContext.getActivityManager();
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (!CollectionUtils.isEmpty(tasks)) {
                ActivityManager.RunningTaskInfo runningTask = tasks.get(0);
                if (runningTask != null) {
                    return runningTask.topActivity;
                }
            }
        } catch (Throwable e) {
            LOG.error(e);
        }
        return null;
    }

    /**
     * 应用是否位居于前台
     *
     */
    public static boolean isAppForeground() {

        // Before Lollipop, compares the top activity's package with this app's package. From
        // Lollipop on, scans the running processes for this pid and counts importance
        // `IMPORTANCE_FOREGROUND` or 150 as foreground. A null top activity, a null or empty list,
        // or no matching pid gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ComponentName topActivity = getTopActivity();
            if (topActivity != null) {
                String packName = AppContext.getContext().getPackageName();
                return topActivity.getPackageName().equals(packName);
            }
        } else {
            ActivityManager activityManager = AppContext.getActivityManager();
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            if (!CollectionUtils.isEmpty(processInfos)) {
                for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
                    if (appProcess.pid == MY_PID) { //本应用进程
                        switch (appProcess.importance) {
                            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                            case 150:
                                return true;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Creates the instance when `getInstance` first loads the holder class.
     */
    private static class InstanceHolder {
        private static AppForegroundMonitor instance = new AppForegroundMonitor();
    }

    private AppForegroundMonitor() {
        this.state = -1;
        this.listener = null;
    }

    public static AppForegroundMonitor getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each step is guarded, so repeated `start` calls neither register a receiver twice nor
     * schedule a second poller. The initial state is assigned directly rather than through
     * `setState`, so the listener is not told and `previousState` stays -1.
     */
    public void start() {
        //设置初始状态
        if (this.state == -1) {
            this.state = isAppForeground() ? STATE_FOREGROUND : STATE_BACKGROUND;
        }
        //注册Home按键监听
        if (this.homeKeyReceiver == null) {
            this.homeKeyReceiver = new HomeKeyReceiver();
            AppContext.registerReceiver(homeKeyReceiver, Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }
        //注册关屏&解锁监听
        if (this.screenReceiver == null) {
            this.screenReceiver = new ScreenReceiver();
            AppContext.registerReceiver(screenReceiver, Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT);
        }
        //启用轮询来判断app是否回到前端
        if (this.pollTask == null) {
            this.pollTask = new ForegroundPoller(this);
            // The first poll runs after 1000 ms, and the poller then reschedules itself.
            AsyncExecutor.schedule(POLL_INTERVAL_MS, pollTask);
        }

    }

    /**
     * 重置改变的东西
     */
    public void stop() {
        // Hands the reset work to `MonitorReset`, posted through `MainHandler`.
        MainHandler.post(new MonitorReset(this));
    }

    public void setListener(final StateListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return this.state;
    }

    public int getPreviousState() {
        return this.previousState;
    }

    /**
     * The poller calls this, so `setState` runs from the task posted to `MainHandler` rather than
     * inside the poller.
     */
    void notifyStateAsync(int newState) {
        MainHandler.post(new StateDispatchTask(this, newState));
    }

    /**
     * Only a real change records `previousState` and calls the listener. The poller sends
     * `FOREGROUND` every second, but that yields one callback, not one per poll. The listener
     * receives only the new state; `getPreviousState` supplies the old one.
     */
    final void setState(int newState) {
        if (state != newState) {
            this.previousState = this.state;
            this.state = newState;
            if (this.listener != null) {
                this.listener.onStateChanged(newState);
            }
        }
    }

    /**
     * As an inner class, it reads and changes the enclosing monitor's state. A home press arrives
     * as `ACTION_CLOSE_SYSTEM_DIALOGS` with reason "homekey"; other reasons are ignored.
     */
    class HomeKeyReceiver extends BroadcastReceiver {

        static final String HOME_KEY = "homekey";
        static final String REASON_KEY = "reason";

        private HomeKeyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(REASON_KEY);
                if (reason != null) {
                    if (HOME_KEY.equals(reason)) {
                        // `BACKGROUND` and the unstarted -1 are left unchanged.
                        switch (state) {
                            case STATE_FOREGROUND:
                            case STATE_TRANSITION:
                                //从前台过渡到后台
                                setState(STATE_BACKGROUND);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    class ScreenReceiver extends BroadcastReceiver {

        private ScreenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Moves to `BACKGROUND` from any state, including -1; this is a no-op if already in
            // the background.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                setState(STATE_BACKGROUND);  //关屏认为到后台
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // Example: FOREGROUND, then screen off gives previous=FOREGROUND and
                // state=BACKGROUND. Unlock then restores FOREGROUND and sets previous to
                // BACKGROUND. If no change has happened yet, previousState is -1 and state is left
                // as it is.
                if (getPreviousState() != -1) {
                    setState(getPreviousState());   //解锁时回到前一个状态
                }
            }
        }
    }
}
