/*
 * Relays a native request's ProtocolResult to the H5 page that asked, using the WebView and JS
 * callback id captured at construction. Success and failure take the same
 * NativeJsCaller.sendResult path, so the page can tell them apart only from the result itself.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.task2.Task;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.protocol.result.ProtocolResult;

final class H5RequestCallback extends Task.NoOpCallback {
    final WebView webView;
    final int callbackId;

    H5RequestCallback(WebView webView, int callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    @Override
    public void onFailed(Object params) {
        sendFailure((ProtocolResult) params);
    }

    @Override
    public void onSuccess(Object params) {
        sendSuccess((ProtocolResult) params);
    }

    public void sendSuccess(ProtocolResult result) {
        NativeJsCaller.sendResult(webView, result, callbackId);
    }

    public void sendFailure(ProtocolResult result) {
        NativeJsCaller.sendResult(webView, result, callbackId);
    }

}
