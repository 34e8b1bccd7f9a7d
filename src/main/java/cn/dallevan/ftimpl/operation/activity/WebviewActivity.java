/*
 * Hosts an H5 page in a NativeWebView above a skinned bottom bar with back, forward, reload and
 * close buttons, and reports page events to a caller-supplied WebPageListener. showPage stores the
 * URL and the listener's hash code in the launch Bundle and puts the listener in a static map
 * under that hash. The launched instance reads the hash back in onCreate, and every notify method
 * looks the listener up by it when the event fires. Page starts, finishes, errors and timeouts
 * arrive through a NativeWebViewClient callback, which refreshes the nav buttons, re-applies
 * screen orientation and swaps the WebView for an error image. onDestroy releases the WebView,
 * sends onPageDestroyed and then removes the map entry.
 */
package cn.dallevan.ftimpl.operation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dallevan.base.activity.ActivityLauncher;
import cn.dallevan.base.activity.proxy.TargetActivity;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AndroidBug5497Workaround;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;
import cn.dallevan.ftimpl.operation.CustomerServiceChromeClient;
import cn.dallevan.scan.qrcode.core.util.DensityUtil;
import cn.dallevan.skin.SkinResources;
import cn.dallevan.utils.UrlParamParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 显示H5页面的Activity，带有底部导航栏。
 */
public class WebviewActivity extends TargetActivity {

    /**
     * Bundle key for the listener hash; a value of 0 means no listener was passed.
     */
    private static final String KEY_CALLER_HASH = "key_caller_hash";
    /**
     * Public Bundle key read in onCreate with getBoolean, so leaving it out means false and the
     * activity stays open after a load error or timeout.
     */
    public static final String KEY_EXIT_ON_LOAD_ERROR = "exitOnWebViewLoadErr";
    /**
     * Negative codes reported through onError: -11 when initViews throws, -12 when the web view
     * client reports a timeout.
     */
    public static final int ERROR_LOAD_URL = -11;
    public static final int ERROR_TIMEOUT = -12;

    public static int pageMode = 1;
    private static final String TAG = "WebviewActivity";
    /**
     * Static and concurrent, so it is shared by every open instance; entries are keyed by the
     * listener's hashCode and removed in onDestroy.
     */
    private static final Map<Integer, WebPageListener> listenerMap = new ConcurrentHashMap<Integer, WebPageListener>();

    private String bizKey = "biz_str";
    private String loadUrl = null;

    private View bottomMenu;
    private RelativeLayout containerLayout;
    NativeWebView webView;
    ImageButton backButton;
    ImageButton nextButton;
    ImageButton reloadButton;
    ImageView closeButton;
    ImageView errorImage;
    private CustomerServiceChromeClient chromeClient;
    boolean exitOnLoadError; // 页面加载出错时，是否退出Activity
    private int callerHash; // 标识调用者，结果回调使用

    /**
     * Web页面事件回调
     */
    public interface WebPageListener {
        void onStartLoadUrl();

        void onPageLoadSuccess();

        void onError(int code, String msg);

        void onClickClose();

        void onPageGoBack();

        void onPageGoForward();

        void onPageReload();

        void onPageDestroyed();
    }

    /**
     * 打开H5页面
     *
     * @param url      页面地址
     * @param bundle   参数
     * @param listener 回调
     */
    public static void showPage(String url,
                                Bundle bundle, WebPageListener listener) {
        // An empty or null URL fails at once with a RuntimeException, before anything is put in
        // the Bundle or started.
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("url should not be empty!");
        }
        if (null == bundle) {
            bundle = new Bundle();
        }
        // Stays 0 when listener is null, so the activity still gets a key, but no map entry exists
        // for it and every notify call does nothing.
        int key_caller_hash = 0;
        if (null != listener) {
            key_caller_hash = listener.hashCode();
        }
        bundle.putInt(WebviewActivity.KEY_CALLER_HASH,
                key_caller_hash);
        bundle.putString("loadUrl", url);
        ActivityLauncher.startPluginActivity(
                WebviewActivity.class.getPackage().getName(),
                WebviewActivity.class.getName(), bundle);
        // The listener is stored only after the launch request; it is read later, when events
        // fire, not during this call.
        if (null != listener) {
            listenerMap.put(key_caller_hash, listener);
        }
    }

    private int loadState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The activity keeps this hash for its whole life and uses it for every listener lookup
        // and for the removal in onDestroy.
        callerHash = bundle.getInt(WebviewActivity.KEY_CALLER_HASH);
        exitOnLoadError = bundle.getBoolean(KEY_EXIT_ON_LOAD_ERROR);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Must run before applyOrientation and initViews, which both use loadUrl.
        loadUrlFromIntent(); // 从Bundle加载参数
        applyOrientation(loadUrl);
        initViews();
    }

    private void loadUrlFromIntent() {
        try {
            Bundle bundle = getIntent().getExtras();
            // Any exception here is only printed; the empty-check below then turns a missing URL
            // into "".
            loadUrl = bundle.getString("loadUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(loadUrl)) {
            loadUrl = "";
        }
    }

    /**
     * Reads the "O" entry from the parameters UrlParamParser returns for url and bizKey. A null
     * map or an empty value sets SCREEN_ORIENTATION_SENSOR. "all", "landscape" and "portrait" map
     * to SENSOR, SENSOR_LANDSCAPE and SENSOR_PORTRAIT; any other value, for example "reverse",
     * leaves the current orientation unchanged. It runs once in onCreate and again on every page
     * start, so each page can set its own orientation.
     */
    final void applyOrientation(String url) {
        Map<String, String> arguMap = UrlParamParser.parseParamMap(url, bizKey);
        if (arguMap == null) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            LogHelper.d("onPage", "无下发参数");
        } else {
            try {
                String screenStr = arguMap.get("O");
                LogHelper.d("onPage", "screenStr：" + screenStr);
                if (StringUtil.isEmpty(screenStr)) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    if ("all".equals(screenStr)) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                    if ("landscape".equals(screenStr)) {
                        // 横屏显示
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    if ("portrait".equals(screenStr)) {
                        // 竖屏显示
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception thrown while building the views or starting the load is caught at the end and
     * reported as ERROR_LOAD_URL with the exception text; the activity stays open.
     */
    private void initViews() {
        try {
            int layout = RHelper.getLayout( "flysdk_activity_nwb_bottom");
            setContentView(layout);
            webView = new NativeWebView(getActivity());
            // 适应带有输入框的页面在输入的时候，webview页面不伸缩、不被输入法挡住
            List<View> viewList = new ArrayList<View>();
            // The bottom menu is the only view in the list given to AndroidBug5497Workaround.
            bottomMenu = findViewById(RHelper.getId( "flysdk_activity_bottom_menu"));
            viewList.add(bottomMenu);
            View leftToolBar = findViewById(RHelper.getId( "ll_left_tool_bar"));

            // 设置初始状态的样式
            bottomMenu.setBackgroundColor(SkinResources.getColor(getActivity(), "c_web_navi_bg"));
            // The skin background drawable is applied only when one exists; otherwise the skin
            // color set just above stays.
            Drawable drawable = SkinResources.getDrawable(getActivity(), "webview_bar_bg");
            if (null != drawable) {
                DensityUtil.setBackground(bottomMenu, drawable);
            }

            Drawable drawableLeft = SkinResources.getDrawable(getActivity(), "webview_bar_bg_left");
            DensityUtil.setBackground(leftToolBar, drawableLeft);
            AndroidBug5497Workaround.assistActivity(this, viewList);
            // setAcceptThirdPartyCookies exists only from API 21 (Lollipop), so older devices skip
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }

            ViewGroup.LayoutParams laytParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(laytParams);
            containerLayout = (RelativeLayout) findViewById( RHelper.getId( "flysdk_activity_bottom_container"));
            // containerLayout was assigned just above, so this call finds a non-null container and
            // sets the semi-transparent background before the WebView is added.
            setTransparentBackground();
            containerLayout.addView(webView);
            LogHelper.i(TAG, "getLayerType：" + webView.getLayerType());
            errorImage = (ImageView) this.findViewById( RHelper.getId( "iv_load_error"));

            webView.setWebViewClient(new NativeWebViewClient(this, new NativeWebViewClient.WebViewStateCallback() {

                @Override
                public void onPageStart(WebView view, String url, Bitmap favicon) {
                    // Orientation follows the URL of each page as it starts loading, not only the
                    // first URL.
                    applyOrientation(url);
                    updateNavButtons();
                }

                @Override
                public void onPageFinish(WebView view, String url) {
                    updateNavButtons();
                }

                @Override
                public void onPageLoadSuccess(WebView view, String url) {
                    notifyPageLoadSuccess();
                }

                @Override
                public void onTimeout(String url) {
                    // The error image replaces the page, and the activity closes only when
                    // exitOnWebViewLoadErr was true in the launch Bundle.
                    showLoadError(ERROR_TIMEOUT, "load url onTimeout");
                    updateNavButtons();
                    if (exitOnLoadError) {
                        closeSelf();
                    }
                }

                @Override
                public void onLoadError(String url, int errorCode, String msg) {
                    showLoadError(errorCode, msg);
                    updateNavButtons();
                    if (exitOnLoadError) {
                        closeSelf();
                    }
                }

                @Override
                public void onH5CloseSelf(String url) {
                    // Closing is requested from the page itself and goes through closeSelf.
                    closeSelf();
                }
            }));
            // A transparent WebView lets the container's background show through.
            webView.setBackgroundColor(Color.TRANSPARENT);
            chromeClient = new CustomerServiceChromeClient(this);
            webView.setWebChromeClient(chromeClient);
            initNavButtons(webView);
            LogHelper.d(TAG, "loadUrl:" + loadUrl);
            // The listener gets onStartLoadUrl before loadUrl is called.
            notifyStartLoad();
            webView.loadUrl(loadUrl);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(ERROR_LOAD_URL, "load url err:" + e.toString());
        }
    }

    /**
     * finish is posted through UIHandler rather than called directly, so the web view client
     * callbacks can call this.
     */
    final void closeSelf() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    // webview底部导航部分
    private void initNavButtons(final WebView view) {
        backButton = (ImageButton) findViewById( RHelper.getId( "ibBack"));
        nextButton = (ImageButton) findViewById( RHelper.getId( "ibNext"));
        reloadButton = (ImageButton) findViewById( RHelper.getId( "ibRenovate"));
        closeButton = (ImageView) findViewById( RHelper.getId( "ibClose"));
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == backButton.getId()) {
                    if (view.canGoBack()) {
                        view.goBack();
                        notifyGoBack();
                    }
                } else if (v.getId() == nextButton.getId()) {
                    if (view.canGoForward()) {
                        view.goForward();
                        notifyGoForward();
                    }
                } else if (v.getId() == reloadButton.getId()) {
                    onReloadStart();
                    view.reload();
                    notifyReload();
                } else if (v.getId() == closeButton.getId()) {
                    // The WebView is released before finish, and the listener hears onClickClose
                    // after finish was called. The releaseWebView call in onDestroy then finds
                    // null fields and does nothing more.
                    releaseWebView();
                    finish();
                    notifyClickClose();
                }
            }
        };

        // 设置按钮状态图片
        Context context = view.getContext();
        // Each button gets a state drawable built from four skin names; the first two names are
        // the same for every button.
        backButton.setImageDrawable(SkinResources.getStateDrawable(context, "webview_back_normal",
                "webview_back_normal", "webview_back_press", "webview_back_disable"));
        nextButton.setImageDrawable(SkinResources.getStateDrawable(context, "webview_forward_normal",
                "webview_forward_normal", "webview_forward_press", "webview_forward_disable"));
        reloadButton.setImageDrawable(SkinResources.getStateDrawable(context, "webview_reload_normal",
                "webview_reload_normal", "webview_reload_press", "webview_reload_disable"));
        Drawable drawable = SkinResources.getStateDrawable(context, "webview_close_normal",
                "webview_close_normal", "webview_close_press", "webview_close_disable");
        closeButton.setImageDrawable(drawable);

        backButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        reloadButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    /**
     * Disables back or forward when the WebView has no history in that direction; after
     * releaseWebView sets webView to null it does nothing.
     */
    final void updateNavButtons() {
        if (null != webView) {
            backButton.setEnabled(webView.canGoBack());
            nextButton.setEnabled(webView.canGoForward());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != chromeClient) {
            // Results are passed on only while the chrome client exists; after releaseWebView it
            // is null and they are dropped.
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is notified before its map entry is removed, so the lookup in
        // notifyDestroyed still finds it.
        releaseWebView();
        notifyDestroyed();
        listenerMap.remove(callerHash);
    }

    /**
     * Removes the WebView from the container, drops the chrome client and destroys the WebView.
     * Each step checks for null, so calling it twice, first from the close button and then from
     * onDestroy, is harmless.
     */
    public void releaseWebView() {
        if (null != containerLayout) {
            containerLayout.removeAllViews();
        }
        if (null != chromeClient) {
            chromeClient = null;
        }
        if (null != webView) {
            webView.destroyWebView();
            webView = null;
        }
    }

    /**
     * The listener hears onError at once, while the view changes are posted through UIHandler. The
     * container turns opaque black, the WebView is hidden and the error image is shown.
     */
    final void showLoadError(final int errorCode, final String msg) {
        LogHelper.d(TAG, "loadError");
        notifyError(errorCode, msg);

        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                setOpaqueBackground();
                if (null != WebviewActivity.this.webView) {
                    webView.setVisibility(View.GONE);
                }
                if (null != errorImage) {
                    errorImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Undoes showLoadError before a reload: semi-transparent background, WebView shown again and
     * error image hidden.
     */
    final void onReloadStart() {
        LogHelper.d(TAG, "reload");
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                setTransparentBackground();
                if (null != WebviewActivity.this.webView) {
                    webView.setVisibility(View.VISIBLE);
                }
                if (null != errorImage) {
                    errorImage.setVisibility(View.GONE);
                }
            }
        });
    }

    final void setTransparentBackground() {
        if (null != containerLayout) {
            // 0x80000000 is ARGB black with alpha 0x80, about half transparent.
            containerLayout.setBackgroundColor(0x80000000);
        }
    }

    final void setOpaqueBackground() {
        if (null != containerLayout) {
            // 0xff000000 is fully opaque black, so nothing behind the container shows through
            // while the error image is up.
            containerLayout.setBackgroundColor(0xff000000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.i(TAG, "onResume");
        if (null != webView) {
            // Dispatches a bubbling, cancelable "WV.Event.APP.Active" event on the page's document
            // so the H5 code can react when the activity returns to the foreground.
            NativeJsCaller.callJs(webView, "(function() { var e = document.createEvent('HTMLEvents');e.initEvent(\"WV.Event.APP.Active\", true, true);document.dispatchEvent(e); })()");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.i(TAG, "onPause");
        if (null != webView) {
            // The matching "WV.Event.APP.Background" event tells the page that the activity is no
            // longer in the foreground.
            NativeJsCaller.callJs(webView, "(function() { var e = document.createEvent('HTMLEvents');e.initEvent(\"WV.Event.APP.Background\", true, true);document.dispatchEvent(e); })()");
        }
    }

    // 通知H5加载开始
    private void notifyStartLoad() {
        // Like every notify method below, this looks up the listener at call time; after onDestroy
        // removes the entry, or when the hash is 0, the lookup returns null and nothing is called.
        WebPageListener listener = listenerMap.get(callerHash);
        if (null != listener) {
            listener.onStartLoadUrl();
        }
    }

    // 通知H5加载成功
    final void notifyPageLoadSuccess() {
        WebPageListener listener = listenerMap.get(callerHash);
        if (null != listener) {
            listener.onPageLoadSuccess();
        }
    }

    // 通知H5页面后退
    final void notifyGoBack() {
        WebPageListener listener = listenerMap.get(callerHash);
        if (null != listener) {
            listener.onPageGoBack();
        }
    }

    // 通知H5页面前进
    final void notifyGoForward() {
        WebPageListener listener = listenerMap.get(callerHash);
        if (null != listener) {
            listener.onPageGoForward();
        }
    }

    // 通知H5页面刷新
    final void notifyReload() {
        WebPageListener listener = listenerMap.get(callerHash);
        if (null != listener) {
            listener.onPageReload();
        }
    }

    // 通知H5页面点击关闭按钮
    final void notifyClickClose() {
        WebPageListener listener = listenerMap.get(callerHash);
        if (null != listener) {
            listener.onClickClose();
        }
    }

    // 通知H5加载失败
    private void notifyError(int errorCode, String msg) {
        // Called from both showLoadError and the catch block in initViews, with ERROR_LOAD_URL,
        // ERROR_TIMEOUT or the web view client's own error code.
        WebPageListener listener = listenerMap.get(callerHash);
        if (null != listener) {
            listener.onError(errorCode, msg);
        }
    }

    // 通知H5页面销毁
    private void notifyDestroyed() {
        WebPageListener listener = listenerMap.get(callerHash);
        if (null != listener) {
            listener.onPageDestroyed();
        }
    }
}
