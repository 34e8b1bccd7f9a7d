/*
 * Forwards keyboard visibility changes from KeyboardStatusDetector to the web layer as a
 * "keyboardEvent" JsEvent whose status is open or close, posted through EventBusProxy. On close,
 * it asks the owning HomeFragment to hide the navigation bar again.
 */
package com.alibaba.game.assistant.home;

import cn.brivovia.library.eventbus.EventBusProxy;
import cn.brivovia.uikit.webview.KeyboardStatusDetector;
import cn.brivovia.uikit.webview.bridge.JsEvent;

class HomeKeyboardListener implements KeyboardStatusDetector.KeyboardVisibilityListener {

    final HomeFragment fragment;

    private static final String OPEN_STATUS_JSON = "{\"status\":\"open\"}";
    private static final String CLOSE_STATUS_JSON = "{\"status\":\"close\"}";


    HomeKeyboardListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVisibilityChanged(boolean keyboardVisible) {
        EventBusProxy.getInstance().post(
                JsEvent.obtain("keyboardEvent",
                        keyboardVisible ? OPEN_STATUS_JSON : CLOSE_STATUS_JSON).obtainNotification());
        if (!keyboardVisible) {
            // 隐藏键盘的时候，重新隐藏底部虚拟按键
            fragment.hideBottomUIMenu();
        }

    }
}
