/*
 * Configures AGWebView instances through one lazily created shared instance. setupWebView first
 * applies WebSettings and registers a JSInterface under the name "JSBridge". It then attaches a
 * web view client and a chrome client, both built from the view's own state machine, so page
 * events from either client feed the same load machine. Creating the instance runs
 * GameAssistantBridge.init() once.
 */
package cn.brivovia.uikit.webview.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import cn.brivovia.uikit.browser.GameAssistantBridge;
import cn.brivovia.uikit.useragent.UserAgent;
import cn.brivovia.uikit.webview.AGWebChromeClient;
import cn.brivovia.uikit.webview.AGWebView;
import cn.brivovia.uikit.webview.AGWebViewClient;
import cn.brivovia.uikit.webview.bridge.JSInterface;

/**
 * 创建WebView
 */
public class WebViewCreator {

    private static final String TAG = "WebViewCreator";

    /**
     * Private, so the holder below creates the only instance, and GameAssistantBridge.init() runs
     * on that first creation.
     */
    private WebViewCreator() {
        GameAssistantBridge.init();
    }

    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call, so INSTANCE is
     * built lazily and exactly once without explicit locking.
     */
    private static class InstanceHolder {
        private static final WebViewCreator INSTANCE = new WebViewCreator();
    }

    public static WebViewCreator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    UserAgent userAgentProvider;
    Context context;

    /**
     * 设置WebView实例的各种属性，包括WebSettings与Client对象等
     *
     * @param view 待设置的WebView
     */
    public void setupWebView(AGWebView view) {
        applySettings(view);

        view.setWebViewClient(createWebViewClient(view));
        view.setWebChromeClient(createChromeClient(view));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void applySettings(AGWebView view) {
        WebSettings settings = view.getSettings();

        // Lets the view take focus on touch so that input fields in the page can receive the
        // keyboard.
        view.setFocusableInTouchMode(true);
        view.requestFocusFromTouch();

        // On API levels below 17, no JSBridge object is exposed to page script.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.addJavascriptInterface(new JSInterface(view), "JSBridge");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This static call covers every WebView in the process, so remote debugging stays off
            // app-wide.
            AGWebView.setWebContentsDebuggingEnabled(false);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(true);
        }
        settings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        // Every load bypasses the HTTP cache and goes to the network. The DOM storage, database
        // and app cache settings below are separate from this mode.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setDomStorageEnabled(true);
        settings.setDefaultFixedFontSize(16);
        settings.setDefaultFontSize(16);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some insecure subresources load inside secure pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // file URLs may load, but the two calls below keep script in a file page from reading
        // other files or other origins.
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setAppCacheEnabled(true);
        // Both stores live under the app's cache directory, in webViewCache/database and
        // webViewCache/appCache.
        settings.setDatabasePath(view.getContext().getCacheDir().getAbsolutePath() + "/webViewCache/database");
        settings.setAppCachePath(view.getContext().getCacheDir().getAbsolutePath() + "/webViewCache/appCache");
        // 512 * 1024 * 1024 = 536870912 bytes (512 MiB), which still fits in an int.
        settings.setAppCacheMaxSize(512 * 1024 * 1024);
        settings.setCursiveFontFamily("monospace");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setEnableSmoothTransition(true);
        }
        settings.setLightTouchEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Together with overview mode below, pages are laid out at their viewport width and first
        // shown zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setUserAgentString(buildUserAgent());
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setNeedInitialFocus(true);
        // Without multiple-window support, windows that script opens load in this same view.
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setMinimumLogicalFontSize(8);
        settings.setMinimumFontSize(8);
        settings.setLoadsImagesAutomatically(true);
    }

    private String buildUserAgent() {
        return UserAgent.getUserAgent();
    }

    private AGWebViewClient createWebViewClient(AGWebView view) {
        return new AGWebViewClient(view.getStateMachine());
    }

    private AGWebChromeClient createChromeClient(AGWebView view) {
        return new AGWebChromeClient(view.getStateMachine());
    }
}
