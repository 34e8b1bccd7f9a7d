package com.alibaba.game.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.game.assistant.home.HomeFragment;
import com.alibaba.game.assistant.navigator.AGNavigator;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brivovia.library.optsurvive.JobSchedulerService;
import cn.brivovia.library.storage.sp.SharePrefHolder;

/** The program's start: MainApp, the launcher's splash, then MainActivity with the home page. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    public static MainActivity startMain() {
        return startMainController().get();
    }

    /** startMain, giving the activity's controller (to drive MainActivity's own lifecycle). */
    public static ActivityController<MainActivity> startMainController() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(AGNavigator.ACTION_MAIN, next.getAction());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        // MainActivity is singleTask: the home page's own start of it comes back as a new intent
        Intent again;
        while ((again = shadowOf(main).getNextStartedActivity()) != null) {
            if (MainActivity.class.getName().equals(again.getComponent().getClassName())) {
                controller.newIntent(again);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void launcherOpensMainActivityWithTheHomePage() {
        MainActivity main = startMain();
        Fragment fragment = main.getCurrentFragment();
        assertTrue(String.valueOf(fragment), fragment instanceof HomeFragment);
        WebView webView = findWebView(fragment.getView());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.home_url),
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void leavingTheSplashAtOnceOpensNothing() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        launch.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(launch.get()).getNextStartedActivity());
    }

    @Test
    public void aStoredChannelThatDoesNotDecodeIsLookedUpAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String channel = AppInfo.getChannelId(app);
        SharePrefHolder.getInstance().put("pref_asdf_asdf", "bm90IG05");
        Field cached = AppInfo.class.getDeclaredField("channelId");
        cached.setAccessible(true);
        cached.set(null, null);
        assertEquals(channel, AppInfo.getChannelId(app));
    }

    @Test
    public void firstBackPressOnlyWarns() {
        MainActivity main = startMain();
        main.onExitRequested();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.index_exit_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void startSchedulesTheKeepAliveJobAndAsksForNotificationAccess() throws Exception {
        MainActivity main = startMain();
        JobScheduler scheduler = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = null;
        for (int i = 0; i < 100 && (job = scheduler.getPendingJob(1)) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.message_notification_collector_service),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(main).getNextStartedActivity().getAction());
    }
}
