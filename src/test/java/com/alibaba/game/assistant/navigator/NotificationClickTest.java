package com.alibaba.game.assistant.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.brivovia.uikit.browser.BrowserFragment;

import com.alibaba.game.assistant.LaunchActivity;
import com.alibaba.game.assistant.MainActivity;
import com.alibaba.game.assistant.notification.PushNotificationTest;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A click on a push notification brings MainActivity back with the message's page open. */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickTest {

    /** The program's start as AppStartTest.startMain does it, keeping MainActivity's controller. */
    static ActivityController<MainActivity> startMain() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(launch).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        Intent again;
        while ((again = shadowOf(controller.get()).getNextStartedActivity()) != null) {
            if (MainActivity.class.getName().equals(again.getComponent().getClassName())) {
                controller.newIntent(again);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    static WebView findWebView(View view) {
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
    public void clickOpensTheMessageUrl() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        PushNotificationTest.push("001", PushNotificationTest.message(7101, "http://push.test/7101"));
        assertTrue(PushNotificationTest.runUntil(() -> !PushNotificationTest.notifications().isEmpty()));

        // the system runs the notification's intent: NavigatorService
        Intent click = shadowOf(PushNotificationTest.notifications().get(0).contentIntent).getSavedIntent();
        PushNotificationTest.startService(click);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AGNavigator.ACTION_MAIN, main.getAction());
        assertEquals(7101, main.getIntExtra("notifications_id", 0));

        controller.newIntent(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // HomeFragment got show_push_message_detail and put the message's page on top of itself
        List<Fragment> shown = controller.get().getSupportFragmentManager().getFragments();
        Fragment browser = shown.get(shown.size() - 1);
        assertEquals(BrowserFragment.class, browser.getClass());
        assertEquals("http://push.test/7101", shadowOf(findWebView(browser.getView())).getLastLoadedUrl());
    }
}

