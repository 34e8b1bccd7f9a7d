/*
 * Turns WebView load events into WebViewStateCallback calls. onPageStarted arms a 10 second Timer
 * when none is pending and resets the error flags. onPageFinished cancels the timer, reports
 * about:blank as an error, and otherwise reports finish and then success if no error came since.
 * Network errors, main-frame HTTP errors and the timeout all go through notifyError, which sets
 * hasError. Favicon subrequests are answered with an empty response. URLs accepted by
 * UrlSchemeHelper's scheme list are opened via openScheme instead of loading in the view.
 */
package cn.dallevan.ftimpl.h5;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.proguard.KeepMe;
import cn.dallevan.base.utils.ToastUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.h5.protocol.JsCallProtocol;
import cn.dallevan.ftimpl.h5.scheme.UrlSchemeHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NativeWebViewClient extends WebViewClient {

    static String TAG = "web#NativeWebViewClient";
    private static final long TIMEOUT_MS= 10000;

    /**
     * Sent as errCode to onLoadError for a finished about:blank page; ERR_TIMEOUT is never passed
     * to the callback, since timeouts go to onTimeout without a code.
     */
    public static final int ERR_BLANK_URL= -51;

    public static final int ERR_TIMEOUT= -52;

    private boolean loadSucceeded = false;
    /**
     * Set by notifyError and cleared at page start or after a handled finish; while set,
     * handlePageFinished skips onPageLoadSuccess.
     */
    private boolean hasError = false;
    protected Context context;
    private List<String> urlWhitelist;
    private WebViewStateCallback callback;

    public NativeWebViewClient(Context context, WebViewStateCallback callback) {
        this.context = context;
        this.callback = callback;
        // The scheme list is read once here, so later changes to it do not reach this client.
        urlWhitelist = UrlSchemeHelper.getSchemeWhitelist();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogHelper.d(TAG, "[onPageFinished]" + url);
        // The timer field is written from the UI thread here and cleared on the posted timeout
        // Runnable, so cancel and null it before anything else.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // A finished about:blank shows a toast and is reported as an error with ERR_BLANK_URL;
        // onPageFinish is not called for it.
        if ("about:blank".equals(url)) {
            ToastUtil.show("页面加载异常！");
            notifyError(false, url, ERR_BLANK_URL, "load blank url!");
        }else {
            handlePageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        LogHelper.d(TAG, "[onPageStarted]" + url);
        // Only one timer runs at a time: a redirect that starts another page does not restart it,
        // so the 10 s count runs from the first start, e.g. a start at 0 ms and no finish by 10000
        // ms gives onTimeout, while a finish at 4000 ms cancels it.
        if (timer == null) {
            final Timer current = new Timer();
            timer = current;
            // Runs on the Timer's own thread; it stops its timer, then posts to the UI thread so
            // notifyError and the callback run there. The field is cleared only if no newer timer
            // has replaced this one.
            current.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogHelper.d(TAG, "Load is onTimeout!!");
                    current.cancel();
                    current.purge();
                    ToastUtil.show("网络不好，请稍后重试");
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (timer == current) {
                                timer = null;
                            }
                            notifyError(true, url, ERR_TIMEOUT, "timeout");
                        }
                    });
                }
            }, TIMEOUT_MS);
        }

        // Flags reset on every page start, so errors from an earlier load do not block success for
        // this one.
        loadSucceeded = false;
        hasError = false;
        if(callback != null) {
            callback.onPageStart(view, url, favicon);
        }

    }
    Timer timer;

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        LogHelper.d(TAG, "url 加载异常:" + failingUrl);
        LogHelper.d(TAG, "errorCode:" + errorCode + "\ndescription:" + description);
        ToastUtil.show("网络不好，请稍后重试");
        notifyError(false, failingUrl, errorCode, description);
    }



    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Failed favicon subrequests are only logged, other failed subrequests are ignored, and a
        // main-frame failure reaches notifyError with the HTTP status, e.g. 404, as errCode.
        if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
            LogHelper.e(TAG, "favicon.ico 请求错误" + errorResponse.getStatusCode() + errorResponse.getReasonPhrase());
        } else if (request.isForMainFrame()) {
            String url = request.getUrl().toString();
            int errorCode = errorResponse.getStatusCode();
            String errMsg = errorResponse.getReasonPhrase();
            LogHelper.d(TAG, String.format(" onReceivedHttpError , url = %s, msg = %s, errorCode = %d  ", url,
                    errMsg, errorCode));
            notifyError(false, url, errorCode, errMsg);
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A subresource whose path ends in /favicon.ico gets an empty image/png response so
        // nothing is fetched; returning null lets the WebView load the request normally.
        if (!request.isForMainFrame() && !TextUtils.isEmpty(request.getUrl().getPath()) && request.getUrl().getPath()
                .endsWith("/favicon.ico")) {
            try {
                return new WebResourceResponse("image/png", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The older overload matches /favicon.ico anywhere in the lowercased URL, whatever the
        // frame.
        String lowerCaseUrl = url.toLowerCase();
        if (lowerCaseUrl.contains("/favicon.ico")) {
            try {
                return new WebResourceResponse("image/png", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @KeepMe
    public void onH5Cloase(WebView webView, JsCallProtocol.JsCallMessage message) {
        LogHelper.d(TAG, "关闭webview");
        if(callback != null) {
            callback.onH5CloseSelf(webView.getUrl());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading the URL after openScheme handles it, while
        // false lets the view load it.
        boolean handled = UrlSchemeHelper.isSchemeWhitelisted(url, urlWhitelist);
        if (handled) {
            UrlSchemeHelper.openScheme(url, context);
        }
        return handled;
    }


    /**
     * 页面加载完以后
     */
    private void handlePageFinished(WebView view, String url) {
        // Does nothing when there is no callback or the URL fails Patterns.WEB_URL; in that case
        // hasError is also left as it was.
        if(callback == null || !isValidUrl(url)) return;
        this.callback.onPageFinish(view, url);
        if (!hasError) {
            this.loadSucceeded = true;
            this.callback.onPageLoadSuccess(view, url);
        }

        // Cleared after each handled finish so that the next finish can report success.
        this.hasError = false;
    }

    private boolean isValidUrl(final String url) {
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * The flags are set even without a callback; a timeout goes to onTimeout alone, and every
     * other error to onLoadError with its code and message.
     */
    final void notifyError(boolean timeout, String url, int errCode, String errMsg){
        if(callback != null){
            if(timeout) {
                callback.onTimeout(url);
            }else {
                callback.onLoadError(url, errCode, errMsg);
            }
        }

        hasError = true;
        loadSucceeded = false;
    }

    public interface WebViewStateCallback {
        void onPageStart(WebView view, String url, Bitmap favicon);

        void onPageFinish(WebView view, String url);

        void onPageLoadSuccess(WebView view, String url);

        void onTimeout(String url);

        void onLoadError(String url, int errCode, String errMsg);

        void onH5CloseSelf(String url);
    }

}
