/*
 * Carries a script to the UI thread: AGWebView.callJS posts it, and run hands it to realCallJS.
 */
package cn.brivovia.uikit.webview;

class JsCallRunnable implements Runnable {
    final AGWebView webView;
    final String script;

    JsCallRunnable(AGWebView webView, String script){
        this.webView = webView;
        this.script = script;
    }

    @Override
    public void run() {
        webView.realCallJS(script);
    }
}
