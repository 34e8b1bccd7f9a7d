/*
 * Forwards WebView page callbacks to a WebViewLoadMachine, when one was given, as
 * EVENT_PAGE_STARTED, EVENT_PAGE_FINISHED and EVENT_RECEIVED_ERROR. It also sets the activity
 * orientation after each page finishes and hides the keyboard on an unhandled Enter key. It
 * decides which URLs WebView may load itself: device schemes go to other apps, certain prefixes
 * are swallowed, and download links go to DownloadAssistant.
 */
package cn.brivovia.uikit.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.util.APNUtil;
import cn.brivovia.uikit.webview.scheme.SchemeConstant;
import cn.brivovia.uikit.webview.state.LoadFailInfo;
import cn.brivovia.uikit.webview.state.StateConstant;
import cn.brivovia.uikit.webview.state.WebViewLoadMachine;

import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.MainActivity;
import com.alibaba.game.assistant.download.DownloadAssistant;

/**
 * 处理协议：mailto，geo，sms，tel。<br>
 */
public class AGWebViewClient extends WebViewClient implements SchemeConstant,StateConstant{
    private static final NGLog LOG = NGLog.getLogger(AGWebViewClient.class.getName());

    /**
     * Null with the no-arg constructor; then no events or failure info are sent, though
     * orientation is still applied.
     */
    WebViewLoadMachine mLoadStateMachine;

    public AGWebViewClient() {
    }

    public AGWebViewClient(WebViewLoadMachine stateMachine) {
        mLoadStateMachine = stateMachine;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mLoadStateMachine != null) {
            LOG.trace("%s#%s#%s#", AGWebView.TAG, "onPageStarted", url);
            mLoadStateMachine.sendEvent(EVENT_PAGE_STARTED);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mLoadStateMachine != null) {
            LOG.trace("%s#%s#%s#", AGWebView.TAG, "onPageFinished", url);
            mLoadStateMachine.sendEvent(EVENT_PAGE_FINISHED);
        }

        if(!TextUtils.isEmpty(url)){
            // The home URL restores AppInfo's orientation; any other URL starting with "http"
            // (https included) forces portrait, and other schemes leave the orientation unchanged.
            if(AppInfo.getHomeUrl(view.getContext()).equals(url)){
                MainActivity.getInstance().setRequestedOrientation(AppInfo.getScreenOrientation());
            }else if(url.startsWith("http")){
                MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mLoadStateMachine != null) {
            LOG.trace("%s#%s#%s#%s#", AGWebView.TAG, "onReceivedError", failingUrl, view.getUrl());
            // The error code is stored as text. Network availability is the one at the moment of
            // failure.
            LoadFailInfo failInfo = new LoadFailInfo(String.valueOf(errorCode), description, failingUrl, false, APNUtil.isNetworkAvailable(view.getContext()));
            mLoadStateMachine.sendFailEvent(EVENT_RECEIVED_ERROR, failInfo);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
        // Enter acts as submit: the soft keyboard is hidden if the input method is active.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            hideKeyboard(view);
        }
    }

    private void hideKeyboard(WebView view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Defaults to true, so an empty URL and every handled branch stop WebView from loading the
        // URL; only the final branch defers to the base class.
        boolean consumed = true;

        if (!TextUtils.isEmpty(url)) {
            // If no app resolves the intent, nothing is started, yet the URL is still consumed;
            // for example, a tel: link on a device with no dialer.
            if (webView.getContext() != null && (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")
                    || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                PackageManager pm = webView.getContext().getPackageManager();
                if (intent.resolveActivity(pm) != null) {
                    webView.getContext().startActivity(intent);
                }
            } else if(url.startsWith("intent") || url.startsWith("youku")){
                //TODO handle special url
            }else if (DownloadAssistant.tryDownloadFromUrl(url)) {
                //应用内下载
            } else {
                consumed = super.shouldOverrideUrlLoading(webView, url);
            }
        }
        return consumed;
    }

}
