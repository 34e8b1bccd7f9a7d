/*
 * WebView subclass that configures itself on construction: every constructor calls init, which
 * applies the settings, registers JSInterface under the name NativeApp and removes three named
 * interfaces. Page scripts call NativeApp.prompt with a JSON string, which is passed with this
 * view to NativeJsCaller.prompt and whose string result goes back to the script. setWebViewClient
 * remembers the client when it is a NativeWebViewClient so it can be fetched later. Downloads
 * whose URL passes UrlWhiteListChecker are handed to an external app through a chooser.
 * destroyWebView tears the view down, and it must not be used afterwards.
 */
package cn.dallevan.ftimpl.h5;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.utils.DeviceInfo;

public class NativeWebView extends WebView {

    private static final String TAG = "NativeWebView";
    public static final String JS_INTERFACE_NAME = "NativeApp";
    private NativeWebViewClient client=null;

    /**
     * Any client is installed, but the stored reference changes only for a NativeWebViewClient;
     * after a plain WebViewClient, getNativeWebViewClient still returns the earlier one.
     */
    public void setWebViewClient(WebViewClient wvc) {
        super.setWebViewClient(wvc);
        if (wvc instanceof NativeWebViewClient){
            this.client=(NativeWebViewClient) wvc;
        }
    }

    public NativeWebViewClient getNativeWebViewClient() {
        return client;
    }

    public NativeWebView(Context context) {
        super(context);
        init(context);

    }

    public NativeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NativeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public NativeWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init(context);
    }

    /**
     * Settings are applied before the interface is added, and the removals come last so they run
     * after every interface was registered.
     */
    private void init(Context context) {
        LogHelper.d(TAG, "init");
        //设置Web视图
        setupWebViewAttributes(this);
        // 允许JS和 Android通信
        this.addJavascriptInterface(new JSInterface(), JS_INTERFACE_NAME);
        this.removeUnwantedJsInterfaces();
    }

    class JSInterface {

        @JavascriptInterface
        public String prompt(String jsonStr) {
            LogHelper.d(TAG, "prompt = " + jsonStr);
            return NativeJsCaller.prompt(NativeWebView.this, jsonStr);
        }
    }

    /**
     * removeJavascriptInterface exists from API 11, hence the target annotation.
     */
    @TargetApi(11)
    private void removeUnwantedJsInterfaces() {
        /**********************************
         * 开始移除掉不安全的
         ************************************/
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * JavaScript is switched on only if it is off, and a failure there is printed without stopping
     * the remaining settings.
     */
    private void setupWebViewAttributes(WebView webView) {
        LogHelper.d(TAG, "setupWebViewAttributes");

        WebSettings webSettings = webView.getSettings();

        if (!webSettings.getJavaScriptEnabled()) {
            try {
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        webSettings.setLoadWithOverviewMode(true);
        // With wide view port off the page is laid out at the view's own width rather than a
        // meta-viewport width.
        webSettings.setUseWideViewPort(false);
        // 　将图片调整到合适的大小
        webSettings.setSupportZoom(false);
        // 支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(false);
        // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(true);
        webSettings.setAllowFileAccess(false);
        // 禁用 file:// 协议
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLoadsImagesAutomatically(true);
        // 设置从网络获取图片;
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 提高渲染的优先级
        webSettings.setDomStorageEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setLightTouchEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and above universal file-URL access is turned off; below that, file access
            // is turned off a second time.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            // 禁止通过记录文件访问来跨源越界服务
        } else {
            webSettings.setAllowFileAccess(false);
        }
        webSettings.setSavePassword(false);
        // 设置密码不可保存
        webView.setHorizontalScrollBarEnabled(false);
        // 不出现水平滚动条
        webView.setVerticalScrollBarEnabled(false);
        // 不出现垂直滚动条
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A hardware layer is used from API 19, and a software layer below it.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // 开启硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, as the engine
            // decides; the setting exists from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        try {
            String newUserAgent = webSettings.getUserAgentString();
            // The result is the original agent followed by "name/version(gameId/gameVersion)
            // NetType/type resolution". A missing game id prints as null and a missing version
            // name as empty. Any failure here leaves the default agent and is logged.
            newUserAgent = String.format("%s %s/%s(%s/%s) NetType/%s %s",
                    newUserAgent,
                    FTGameSdk.getSdkName(),
                    FTGameSdk.getVersion(),
                    String.valueOf((Object) PersistStore.get("ft_game_id")),
                    PersistStore.getOrDefault("ft_game_ver_name", ""),
                    NetworkUtil.getNetworkType().getName(),
                    DeviceInfo.getScreenResolution(AppContextHelper.appContext()));
            webSettings.setUserAgentString(newUserAgent);
            LogHelper.i(TAG, "userAgent:" + webSettings.getUserAgentString());
        } catch (Throwable e) {
            LogHelper.ex(e);
        }

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                LogHelper.d(TAG, String.format("onDownloadStart, url = %s ," +
                                " userAgent = %s," +
                                " contentDisposition = %s," +
                                " mimeType = %s ," +
                                " contentLength = %d",
                        url,
                        userAgent,
                        contentDisposition,
                        mimetype,
                        contentLength
                ));
                // Only a checkUrl result of 1 starts the external app; any other result drops the
                // download silently.
                if (UrlWhiteListChecker.getInstance().checkUrl(url) == 1) {
                    try {
                        LogHelper.d("拉起外部浏览器");
                        Intent mBrowserIntent = new Intent();
                        mBrowserIntent.setAction(Intent.ACTION_VIEW);
                        mBrowserIntent.setData(Uri.parse(url));

                        Intent choiceIntent = Intent.createChooser(mBrowserIntent, "请选择浏览器");
                        // NEW_TASK is required because the activity is started from the
                        // application context rather than from an Activity.
                        choiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContextHelper.application().startActivity(choiceIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Order matters: the in-memory cache is cleared (false keeps disk files), the page is replaced
     * with about:blank, children are removed, and destroy comes last because the view cannot be
     * used after it.
     */
    public void destroyWebView() {
        clearCache(false);
        loadUrl("about:blank");
        removeAllViews();
        destroyDrawingCache();
        destroy();
    }
}
