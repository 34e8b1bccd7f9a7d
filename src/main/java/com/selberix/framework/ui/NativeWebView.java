/*
 * WebView that applies fixed settings and exposes a JavaScript bridge named NativeApp, whose
 * prompt passes command batches to NativeApp.handleBatch. Every constructor runs the same init.
 * Page loads add any stored HTTP headers. Before each non-script URL, loads clear the back-key
 * interception and send a clean-event message carrying a shared listener. That listener forwards
 * its results to the page through NativeApp.sendEvent.
 */
package com.selberix.framework.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selberix.framework.basic.Framework;
import com.selberix.framework.basic.IResultListener;
import com.selberix.framework.hybrid.INativeAppInterceptor;
import com.selberix.framework.hybrid.NativeApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 增强的WebView
 */
public class NativeWebView extends WebView {
    /**
     * Name under which the bridge object is visible to page JavaScript.
     */
    public static final String JAVA_INTERFACE_NAME = "NativeApp";

    /**
     * 加载URL时附加的HTTP头
     */
    Map<String, String> mAdditionalHttpHeaders = new HashMap<String, String>();

    /**
     * Webview使用默认的事件监听的Listener
     */
    private IResultListener mEventResultListener;

    /**
     * 拦截基础框架的返回事件
     */
    private boolean mIsInterceptBackKey;


    public NativeWebView(Context context) {
        super(context);
        init();
    }

    public NativeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public NativeWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public NativeWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        init();
    }

    private void init() {
        setupWebViewAttributes(this);

        addJavascriptInterface(new JavascriptBridge(), JAVA_INTERFACE_NAME);
    }

    /**
     * Setup webview.
     */
    @TargetApi(16)
    public static void setupWebViewAttributes(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled only if it is off; a failure is printed and the remaining settings
        // still apply.
        if (!webSettings.getJavaScriptEnabled()) {
            try {
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The app cache and the database both live under the app's private files directory.
        webSettings.setAppCachePath(webView.getContext().getFilesDir() + "/webcache");
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLightTouchEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(webView.getContext().getFilesDir() + "/localstorage");

        // These two setters exist from API 16; they stop file URLs from reaching other origins or
        // other files.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        webSettings.setSavePassword(false);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hardware layer from API 19 on, software layer below that.
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        // setMixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 不允许https网页中加载http脚本等主动内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public IResultListener getEventResultListener() {
        // Created lazily once, so every clean-event message carries the same listener instance.
        if (mEventResultListener == null) {
            mEventResultListener = new IResultListener() {
                @Override
                public void onResult(Bundle args) {
                    NativeApp.sendEvent(NativeWebView.this, args);
                }
            };
        }
        return mEventResultListener;
    }

    @Override
    public void loadUrl(String url) {
        // With stored headers this routes to the two-argument overload, which does the reset
        // itself, so the reset runs once on either path.
        if (mAdditionalHttpHeaders.size() == 0) {
            resetEventIfNeed(url);
            super.loadUrl(url);
        } else {
            loadUrl(url, mAdditionalHttpHeaders);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        resetEventIfNeed(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    public void addAdditionalHttpHeader(Map<String, String> that) {
        // Keys already stored are overwritten by the same keys in the new map.
        mAdditionalHttpHeaders.putAll(that);
    }

    public static void addInterceptor(INativeAppInterceptor interceptor) {
        NativeApp.addInterceptor(interceptor);
    }

    public static void removeInterceptor(INativeAppInterceptor interceptor) {
        NativeApp.removeInterceptor(interceptor);
    }

    public boolean isInterceptBackKey() {
        return mIsInterceptBackKey;
    }

    public void setInterceptBackKey(boolean interceptBackKey) {
        mIsInterceptBackKey = interceptBackKey;
    }

    private void resetEventIfNeed(String url) {
        // Script URLs, as NativeApp.isScript judges them, don't reset, so running JavaScript keeps
        // the page's current event state.
        if (!NativeApp.isScript(url)) {
            resetEvent();
        }
    }

    private void resetEvent() {
        // Clears back-key interception, so each new page starts without it.
        mIsInterceptBackKey = false;
        // the event controller acts only on messages that carry a listener
        Framework.getInstance().getEnvironment()
                .sendMessageForResult("msg_common_clean_event", null, getEventResultListener());
    }

    /**
     * js调用Native的接口
     */
    class JavascriptBridge {
        /**
         * Page JavaScript calls this as NativeApp.prompt(cmds), on a thread other than the UI
         * thread. The string returned by handleBatch goes back to the caller.
         */
        @JavascriptInterface
        public String prompt(String cmds) {
            Log.d("SimpleWebView", "prompt = " + cmds);
            return NativeApp.handleBatch(NativeWebView.this, cmds);
        }
    }
}
