/*
 * Runnable posted by WebViewEventCenter.onEvent. It loads the event script into the center's web
 * view on the main thread, or does nothing once the view is gone.
 */
package cn.brivovia.uikit.webview.event;

import cn.brivovia.uikit.webview.IWebView;

class EventScriptTask implements Runnable {

    final WebViewEventCenter outer;
    final String script;

    EventScriptTask(WebViewEventCenter outer, String script) {
        this.outer = outer;
        this.script = script;
    }

    @Override
    public void run() {
        if (this.outer.viewRef != null && this.outer.viewRef.get() != null) {
            ((IWebView) this.outer.viewRef.get()).loadUrl(script);
        }
    }
}
