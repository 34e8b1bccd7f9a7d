/*
 * Shows a splash screen in two timed stages and then hands off to the main screen. afterCreated
 * posts SplashImageTask after SPLASH_TIME, and that task shows the image and posts the shared
 * ToggleMainTask a further 1000 ms later. With no pauses, the switch happens about 2000 ms after
 * creation. If the fragment is paused when the switch is due, ToggleMainTask sets
 * mNeedStartMainActivity and onResume performs the switch instead. onDestroy drops every pending
 * task.
 */
package com.alibaba.game.assistant.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.brivovia.library.navigator.ActivityRef;
import cn.brivovia.library.navigator.Navigator;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.uikit.framework.AGBaseFragment;

import com.alibaba.game.assistant.LaunchActivity;
import com.alibaba.game.assistant.R;

/**
 * The launch image to display at startup.
 */
@ActivityRef(LaunchActivity.class)
public class SplashFragment extends AGBaseFragment {

    private static final NGLog LOG = NGLog.getLogger(SplashFragment.class.getName());

    /**
     * 等待启动背景展示毫秒数
     */
    private final int SPLASH_TIME = 1000;

    boolean mNeedStartMainActivity = false;
    boolean mIsInBackground = false;
    /**
     * The main-looper handler is shared with both tasks, so they run on the UI thread and can be
     * cancelled together.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());



    /**
     * A single instance is kept here, and SplashImageTask posts this same object.
     */
    Runnable mWaitCallBack = new ToggleMainTask(this);

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.layout_splash;
    }

    @Override
    protected void afterCreated(Bundle savedInstanceState) {

        /**
         * 展示splash image
         */
        mHandler.postDelayed(new SplashImageTask(this), SPLASH_TIME);
    }

    @Override
    public Class getHostActivity() {
        return LaunchActivity.class;
    }

    /**
     * 切换展示入口fragment
     */
    final void toggleMainActivity() {
        Activity activity = getActivity();
        // Returns early if the fragment is detached or has no activity, for example when a delayed
        // task fires during teardown.
        if (!isAdded() || activity == null) {
            return;
        }

        Intent activityIntent = activity.getIntent();

        Intent targetActivityIntent;

        targetActivityIntent = new Intent("com.selberix.kuang.kybc.selberix.action.MAIN");

        // 填充待启动的activity的参数
        targetActivityIntent.putExtras(getBundleArguments());

        // Copies the launching intent's flags when it exists, and otherwise falls back to NEW_TASK
        // with CLEAR_TOP.
        if (null != activityIntent) {
            targetActivityIntent.addFlags(activityIntent.getFlags());
        } else {
            targetActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        String toLocation = targetActivityIntent.getStringExtra("notifications_targert_location");
        LOG.trace("NavigatorReceiver#toggleMainActivity#%s", toLocation);

        Navigator.getInstance().toggle(targetActivityIntent);
        finish();
    }

    private void finish() {
        Activity activity = getActivity();
        // Skips the fade-out and finish when the activity is already finishing or the fragment is
        // detached.
        if (isAdded() && activity != null && !activity.isFinishing()) {
            activity.overridePendingTransition(0, android.R.anim.fade_out);
            activity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mIsInBackground = false;
        // The flag is cleared before switching, so a later resume cannot trigger a second switch.
        if (mNeedStartMainActivity) {
            mNeedStartMainActivity = false;
            toggleMainActivity();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsInBackground = true;
    }

    @Override
    public void onDestroy() {
        // Removing all callbacks keeps SplashImageTask and ToggleMainTask from running after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
