/*
 * Carries a WebView and a script so that NativeApp.executeScript can post them to the WebView,
 * whose thread then hands them to NativeApp.runScript.
 */
package com.selberix.framework.hybrid;

import android.webkit.WebView;

final class ScriptRunnable implements Runnable {

    final WebView webView;

    final String script;

    ScriptRunnable(WebView webView, String script) {
        this.webView = webView;
        this.script = script;
    }

    @Override
    public void run() {
        NativeApp.runScript(webView, script);
    }
}
