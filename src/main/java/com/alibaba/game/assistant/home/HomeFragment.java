/*
 * Builds a browser fragment with one "Home" tab that loads the URL from AppInfo.getHomeUrl, then
 * adds keyboard and push-message handling. afterCreated writes the tab list into the arguments
 * before the base class step and attaches a KeyboardStatusDetector after it. HomeKeyboardListener
 * reports keyboard changes and calls hideBottomUIMenu when the keyboard closes. A push target URL
 * can arrive in the fragment arguments, which onViewCreated opens, or in a
 * "show_push_message_detail" notification, which onNotify opens; both go through
 * PushNavigation.openTargetLocation.
 */
package com.alibaba.game.assistant.home;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import cn.brivovia.uikit.browser.BrowserFragment;
import cn.brivovia.uikit.browser.BrowserTab;
import cn.brivovia.uikit.browser.TabParam;
import cn.brivovia.uikit.webview.KeyboardStatusDetector;

import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.navigator.push.PushNavigation;
import com.selberix.framework.basic.RegisterNotifications;
import com.selberix.framework.basic.Notification;

import java.util.ArrayList;

/**
 * The name listed here is the one onNotify compares against, so change both together.
 */
@RegisterNotifications("show_push_message_detail")
public class HomeFragment extends BrowserFragment {

    /**
     * Created and attached in initKeyBoardEvent; it needs mRootView, so it is set up only after
     * super.afterCreated.
     */
    private KeyboardStatusDetector mKeyboardStatusDetector;

    @Override
    protected void afterCreated(Bundle bundle) {
        // The tab list must be in the arguments before the base class step runs, and the detector
        // is attached only after it.
        initParams();
        super.afterCreated(bundle);
        initKeyBoardEvent();
    }

    private void initParams() {
        // Builds a one-element tab list and stores it under "tabParam" in the existing arguments
        // bundle. PushNavigation uses the same key for its browser tab.
        ArrayList<TabParam> paramsList = new ArrayList<>();
        paramsList.add(new TabParam(
                "Home",
                AppInfo.getHomeUrl(getContext())));
        getBundleArguments().putParcelableArrayList(
                "tabParam",
                paramsList);
    }

    private void initKeyBoardEvent() {
        mKeyboardStatusDetector = new KeyboardStatusDetector();
        mKeyboardStatusDetector.attach(mRootView);
        mKeyboardStatusDetector.setKeyboardVisibilityListener(new HomeKeyboardListener(this));
    }

    /**
     * 隐藏虚拟按键，并且全屏
     */
    protected void hideBottomUIMenu() {
        try {
            final Activity activity = this.getActivity();
            if (activity != null && !activity.isFinishing()) {
                // Below KitKat only the navigation bar is hidden. SYSTEM_UI_FLAG_IMMERSIVE exists
                // only from API 19, so the full-screen immersive set and the translucent
                // navigation flag are applied only there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    //for lower api versions.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            }
        } catch (Throwable e) {
            // do nothing
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        BrowserTab tab = currentSelected();
        // Orientation is reset only when a tab is selected and that tab has no back history,
        // meaning it shows its first page. When the tab has back history, the orientation is left
        // unchanged.
        if (tab != null && !tab.canGoBack()) {
            getActivity().setRequestedOrientation(AppInfo.getScreenOrientation());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // openTargetLocation removes the target key from this bundle once it opens it, so a later
        // onViewCreated with the same arguments does not open the push page again.
        PushNavigation.openTargetLocation(getBundleArguments());
    }

    @Override
    public void onNotify(Notification notification) {
        super.onNotify(notification);
        if ("show_push_message_detail".equals(notification.name)) {
            // The notification extras carry the push target under the same key as the fragment
            // arguments.
            PushNavigation.openTargetLocation(notification.extras);
        }
    }

}
