/*
 * Tracks which Activity is in front and fans changes out to registered listeners. When the
 * platform supports lifecycle callbacks, it registers a forwarder by reflection, so resume, pause
 * and destroy events arrive through onResumed, onPaused and notifyDestroy. Otherwise it polls the
 * top task once a second and compares the result with currentActivity. A separate
 * ForegroundWatcher polls whether the app is in the foreground and reports flips through
 * onForegroundChanged. With autoStart set, adding the first listener starts watching and removing
 * the last one stops it; all of this state lives in the shared singleton.
 */
package cn.dallevan.base.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.ApplicationUtil;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.ReflectionUtils;
import cn.dallevan.base.utils.UIHandler;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity监视器，用以监视用户当前的Activity改变
 * 
 * 
 * 示例：
 * ActivityDetector detector = ActivityDetector.getInstance();
 * detector.addListener(listener);
 * detector.removeListener(listener);
 */
public class ActivityDetector {
    /**
     * Last Activity seen in front, or null before the first lookup and after stopWatching;
     * compared by identity to detect a change.
     */
    Activity currentActivity;
    /**
     * A copy-on-write list lets a listener add or remove listeners inside a callback without
     * breaking the loop that is notifying it.
     */
    private List<ActivityChangedListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered; // 是否已经监听
    private boolean autoStart = true;   // 当监听者为空时是否自动结束
    /**
     * Token returned by the reflective register call; unregister needs this exact object, so it is
     * kept until unregisterLifecycleCallback clears it.
     */
    private Object callbackBinding;
    /**
     * LIFE_ON_RESUME when the current Activity is live, LIFE_ON_PAUSE after a pause event,
     * otherwise LIFE_ON_DESTROY; isForeground reads it.
     */
    private ActivityLifeCycle lifeCycle;
    private static final int DELAY_MS = 1000;
    /**
     * Polling loop used only when lifecycle callbacks are not registered; null whenever polling is
     * off.
     */
    Runnable pendingTask;
    private ForegroundWatcher foregroundWatcher;
    /**
     * Seeds currentActivity from the running task list, so getCurrentActivity can answer before
     * any lifecycle event arrives.
     */
    public ActivityDetector() {
        setActivity(findCurrentActivity());
        foregroundWatcher = new ForegroundWatcher();
    }

    /**
     * The holder class delays construction until the first call, and the JVM's class
     * initialization makes that construction happen once.
     */
    public static ActivityDetector getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Only fills an empty slot and sends no notification, so a real lifecycle event always wins
     * over this hint.
     */
    public void attachActivity(Activity activity) {
        if (currentActivity == null && activity != null) {
            setActivity(activity);
        }
    }

    private void notifyChanged(Activity oldActivity, Activity newActivity) {
        for (ActivityChangedListener listener : listeners) {
            listener.onChanged(oldActivity, newActivity);
        }
    }

    private void notifyDestroy(Activity activity) {
        for (ActivityChangedListener listener : listeners) {
            listener.onDestroy(activity);
        }
    }

    /**
     * Marks the pause before notifying, so a listener that calls isForeground inside onPaused
     * already sees false.
     */
    final void onPaused(Activity activity) {
        lifeCycle = ActivityLifeCycle.LIFE_ON_PAUSE;
        for (ActivityChangedListener listener : listeners) {
            listener.onPaused(activity);
        }
    }

    private void notifyForegroundChanged(boolean foreground) {
        for (ActivityChangedListener listener : listeners) {
            listener.onForegroundChanged(foreground);
        }
    }

    /**
     * A resume of the same Activity only refreshes lifeCycle, undoing a prior pause without
     * sending a spurious onChanged.
     */
    final void onResumed(Activity activity) {
        if (currentActivity != activity) {
            Activity oldActivity = currentActivity;
            setActivity(activity);
            notifyChanged(oldActivity, activity);
        } else {
            updateLifeCycle(activity);
        }
    }

    @TargetApi(14)
    private void registerLifecycleCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // 将系统的Activity生命周期转发到本监视器
            ActivityDelegate delegate = new ActivityDelegate() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    ActivityDetector.this.onResumed(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    ActivityDetector.this.onPaused(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ActivityDetector.this.notifyDestroy(activity);
                }
            };
            // The delegate is wrapped by ActivityLifecycleForwarder.register, whose result becomes
            // callbackBinding.
            bindCallback(AppContextHelper.application(), delegate);
            // If reflection failed, registered stays false and the next startWatching tries to
            // register again.
            registered = callbackBinding != null;
        }
    }

    /**
     * Calls the static register by reflection. Any failure is printed and leaves callbackBinding as
     * it was.
     */
    private void bindCallback(Application application, Object callback) {
        Method method = ReflectionUtils.getMethod("cn.dallevan.base.activity.ActivityLifecycleForwarder",
                "register", Application.class, Object.class);
        if (method != null) {
            try {
                callbackBinding = method.invoke(null, AppContextHelper.appContext(), callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(14)
    private void unregisterLifecycleCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Check.d is given the condition that register ran first.
            Check.d(callbackBinding != null, "必须先调用registerCallback");
            unbindCallback(AppContextHelper.application(), callbackBinding);
            // Clearing the token lets a later startWatching register a fresh forwarder.
            callbackBinding = null;
            registered = false;
        }
    }

    private void unbindCallback(Application application, Object callback) {
        Method method = ReflectionUtils.getMethod("cn.dallevan.base.activity.ActivityLifecycleForwarder",
                "unregister", Application.class, Object.class);
        if (method != null) {
            try {
                method.invoke(null, AppContextHelper.appContext(), callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取最上层Activity的类名
     * 需要permission.GET_TASKS
     */
    @SuppressWarnings("deprecation")
    private static String getTopActivityName() {
        // Every failure path returns this empty string, including an empty task list, which throws
        // on get(0) and is caught below; findCurrentActivity treats the empty name as no Activity.
        String activityName = "";
        try {
            ActivityManager manager = AppContextHelper.activityManager();
            List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
            if (list != null) {
                ComponentName cn = list.get(0).topActivity;
                activityName = cn.getClassName();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return activityName;
    }

    /**
     * Each run compares the top Activity with the stored one, notifies on a change, and reposts
     * itself every DELAY_MS while registered is true.
     */
    private void createPendingTask() {
        pendingTask = new Runnable() {
            @Override
            public void run() {
                Activity activity = findCurrentActivity();
                if (activity != currentActivity) {
                    Activity oldActivity = currentActivity;
                    setActivity(activity);
                    notifyChanged(oldActivity, activity);
                }
                if (registered) {
                    UIHandler.postDelayed(pendingTask, DELAY_MS);
                }
            }
        };
    }

    private void setActivity(Activity activity) {
        currentActivity = activity;
        updateLifeCycle(activity);
    }

    /**
     * A null or finishing Activity counts as destroyed, so isForeground returns false for it.
     */
    private void updateLifeCycle(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            lifeCycle = ActivityLifeCycle.LIFE_ON_RESUME;
        } else {
            lifeCycle = ActivityLifeCycle.LIFE_ON_DESTROY;
        }
    }


    /**
     * Does nothing once registered. On API 14 and above it registers lifecycle callbacks; below
     * that it starts the polling task at once. The foreground watcher starts in both cases, even
     * when registration fails.
     */
    public void startWatching() {
        if (!registered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && callbackBinding == null) {
                registerLifecycleCallback();
            } else if (pendingTask == null) {
                createPendingTask();
                UIHandler.postDelayed(pendingTask, 0);
                registered = true;
            }
            foregroundWatcher.start();
        }
    }

    /**
     * The foreground watcher stops even when registered is false, since startWatching may have
     * started it after a failed registration.
     */
    public void stopWatching() {
        foregroundWatcher.stop();
        if (registered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                unregisterLifecycleCallback();
            } else if (pendingTask != null) {
                UIHandler.removeCallbacks(pendingTask);
                pendingTask = null;
            }
            registered = false;
            // Dropping the stored Activity makes the next getCurrentActivity look it up again
            // instead of returning a stale one.
            currentActivity = null;
        }
    }

    /**
     * 增加监听器
     */
    public void addListener(ActivityChangedListener listener) {
        // A null listener is passed to Check.d and ignored; a listener already in the list is not
        // added twice.
        if (listener == null) {
            Check.d(false);
        } else if (!listeners.contains(listener)) {
            listeners.add(listener);
            // Each new listener calls startWatching, which does nothing if watching is already on.
            if (autoStart) {
                startWatching();
            }
        }
    }

    /**
     * 移除监听器
     */
    public void removeListener(ActivityChangedListener listener) {
        if (listener == null) {
            Check.d(false);
        } else if (listeners.contains(listener)) {
            listeners.remove(listener);
            // Watching stops only when the last listener leaves, and only with autoStart set.
            if (autoStart && listeners.isEmpty()) {
                stopWatching();
            }
        }
    }

    /**
     * Both signals must agree: the lifecycle state says the current Activity is resumed, and the
     * polling watcher says the app runs in the foreground.
     */
    public boolean isForeground() {
        return lifeCycle == ActivityLifeCycle.LIFE_ON_RESUME
                && foregroundWatcher.isForeground();
    }

    public boolean isInteractive() {
        return isForeground() && !ApplicationUtil.isScreenLocked();
    }

    /**
     * Returns null if neither the stored value nor a fresh lookup finds an Activity; the null case
     * is passed to Check.d first.
     */
    public Activity getCurrentActivity() {
        ensureActivity();
        Check.d(currentActivity != null);
        return currentActivity;
    }

    private void ensureActivity() {
        if (currentActivity == null) {
            currentActivity = findCurrentActivity();
        }
    }

    /**
     * 使用大招获取当前的Activity
     */
    public static Activity findCurrentActivity() {
        Activity activity = null;
        String activityName = getTopActivityName();
        if (activityName == null || activityName.length() == 0) {
            return null;
        }

        Object activityThread = ReflectionUtils.invokeStatic("android.app.ActivityThread", "currentActivityThread");
        if (activityThread != null) {
            Map activitys = (Map) ReflectionUtils.getFieldValue(activityThread, "mActivities");
            if (activitys != null) {
                Iterator iter = activitys.values().iterator();
                while (iter.hasNext()) {
                    Object activityClientRecord = iter.next();
                    Intent intent = (Intent) ReflectionUtils.getFieldValue(activityClientRecord, "intent");
                    if (intent!=null && activityName.equals(intent.getComponent().getClassName())) {
                        activity = (Activity) ReflectionUtils.getFieldValue(activityClientRecord, "activity");
                        break;
                    }
                }
            }
        }
        return activity;
    }



    public static interface ActivityChangedListener {
        void onChanged(Activity oldActivity, Activity newActivity);
        void onDestroy(Activity activity);
        void onPaused(Activity activity);
        void onForegroundChanged(boolean isForeground);
    }

    /**
     * Polls ApplicationUtil.isForegroundRunning every interval ms and calls
     * notifyForegroundChanged only when the value flips; the first value is read at construction.
     */
    class ForegroundWatcher {
        private Runnable pollTask;
        boolean isForeground;
        private final long interval = 1000;

        private ForegroundWatcher() {
            isForeground = ApplicationUtil.isForegroundRunning();
        }

        public boolean isForeground() {
            return isForeground;
        }

        public void start() {
            // Stopping first cancels any earlier loop, so repeated start calls never leave two
            // loops posting.
            stop();
            UIHandler.postDelayed(pollTask = new Runnable() {
                @Override
                public void run() {
                    boolean oldState = isForeground;
                    boolean newState = ApplicationUtil.isForegroundRunning();
                    if (oldState != newState) {
                        isForeground = newState;
                        notifyForegroundChanged(isForeground);
                    }
                    // Reposts until stop() ends this loop, also when a listener stops it above.
                    if (pollTask == this) {
                        UIHandler.postDelayed(this, interval);
                    }
                }
            }, interval);
        }

        public void stop() {
            if (pollTask != null) {
                UIHandler.removeCallbacks(pollTask);
                pollTask = null;
            }
        }
    }

    /**
     * No-op implementation of every callback, so a subclass overrides only the events it needs.
     */
    public static class EmptyActivityChangedListener implements ActivityChangedListener {

        @Override
        public void onChanged(Activity oldActivity, Activity newActivity) {
        }

        @Override
        public void onDestroy(Activity activity) {
        }

        @Override
        public void onPaused(Activity activity) {
        }

        @Override
        public void onForegroundChanged(boolean isForeground) {
        }
    }

    private static class SingletonHolder {
        private static ActivityDetector instance = new ActivityDetector();
    }
}
