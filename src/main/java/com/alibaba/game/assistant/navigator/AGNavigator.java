/*
 * Routes navigation requests. An http(s) URL is parsed by UrlParams into a page type plus string
 * arguments, the injected converter maps the page type to a class, and the framework environment
 * starts that fragment by class name. Intents go to the current activity, except ACTION_PULL_UP
 * intents, which are broadcast through the application. A request is dropped silently if its URL,
 * page type or class can't be resolved, or if there is no current activity. The two Fragment
 * overloads do nothing.
 */
package com.alibaba.game.assistant.navigator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.brivovia.library.navigator.Converter;
import cn.brivovia.library.navigator.INavigator;
import cn.brivovia.uikit.framework.AGBaseActivity;

import com.alibaba.game.assistant.MainApp;
import com.selberix.framework.basic.Framework;

import java.util.Map;

public class AGNavigator implements INavigator {
    private static final String TAG = "AGNavigator";
    /**
     * Maps a page type to a fragment class; a null result means the type is unknown, and toggle
     * stops.
     */
    Converter<String,Class<?>> converter;
    public static final String ACTION_LAUNCH = "com.selberix.kuang.kybc.selberix.action.LAUNCH";
    public static final String ACTION_MAIN = "com.selberix.kuang.kybc.selberix.action.MAIN";
    public static final String ACTION_PULL_UP = "com.selberix.kuang.kybc.selberix.action.PULL_UP";

    public AGNavigator(Converter<String, Class<?>> converter) {
        this.converter = converter;
    }

    public static final String ACTION_TYPE_KEY = "action_type";

    @Override
    public void toggle(String url) {
        if (UrlParams.isUrl(url)) {
            UrlParams urlParams = new UrlParams(url);
            Bundle bundle = new Bundle();
            if (TextUtils.isEmpty(urlParams.getPageType())) {
                return;
            }
            // getParams is null when the query held nothing but target, so it is checked before
            // use.
            if (urlParams.getParams() != null && urlParams.getParams().size() > 0) {
                for (Map.Entry<String, String> kv : urlParams.getParams().entrySet()) {
                    bundle.putString(kv.getKey(), kv.getValue());
                }
            }
            this.toggle(urlParams.getPageType(), bundle);
        }
    }

    @Override
    public void toggle(String pageType, Bundle args) {

        Class<?> cls = converter.convert(pageType);
        if (cls == null) {
            return;
        }
        Framework.getInstance().getEnvironment().startFragment(cls.getName(),args);
    }

    @Override
    public void toggle(Fragment fragment) {

    }

    @Override
    public void toggle(Activity activity, Fragment fragment) {

    }

    @Override
    public void toggle(Intent intent) {
        // With no current activity the intent is dropped, pull-up broadcasts included.
        if (getCurrentBaseActivity() != null) {
            if (ACTION_PULL_UP.equals(intent.getAction())) {
                MainApp.getInstance().sendBroadcast(intent);
            } else {
                getCurrentBaseActivity().startActivity(intent);
            }
        }
    }

    /**
     * The current activity must be an AGBaseActivity or null; any other type makes this cast throw
     * ClassCastException.
     */
    public AGBaseActivity getCurrentBaseActivity() {
        return (AGBaseActivity) Framework.getInstance().getEnvironment().getCurrentActivity();
    }
}
