/*
 * Exposes prompt to page script. It passes each JSON request string, with the bound view, to
 * JsBridge.callNative and returns the resulting text.
 */
package cn.brivovia.uikit.webview.bridge;

import android.webkit.JavascriptInterface;

import cn.brivovia.uikit.webview.IWebView;

public class JSInterface {

    IWebView view;

    public JSInterface(IWebView view) {
        this.view = view;
    }

    @JavascriptInterface
    public String prompt(String str) {
        return JsBridge.callNative(view, str);
    }
}
