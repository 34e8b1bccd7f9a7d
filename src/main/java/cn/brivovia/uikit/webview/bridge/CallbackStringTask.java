/*
 * Runnable posted by JsCallback.complete(CallbackData); it loads the prepared javascript: URL into
 * the callback's web view on the main thread.
 */
package cn.brivovia.uikit.webview.bridge;

import cn.brivovia.uikit.webview.IWebView;

class CallbackStringTask implements Runnable {

    final JsCallback callback;
    final String url;

    CallbackStringTask(JsCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void run() {
        ((IWebView) callback.viewRef.get()).loadUrl(url);
    }
}
