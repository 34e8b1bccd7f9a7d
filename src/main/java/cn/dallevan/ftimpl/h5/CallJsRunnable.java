/*
 * Holds a WebView and a script so that evaluation can be deferred to whichever thread runs this
 * runnable.
 */
package cn.dallevan.ftimpl.h5;

import android.webkit.WebView;

final class CallJsRunnable implements Runnable {

    final WebView view;
    final String script;

    CallJsRunnable(WebView view, String script) {
        this.view = view;
        this.script = script;
    }

    @Override
    public void run() {
        NativeJsCaller.evaluateScript(view, script);
    }
}
