/*
 * Forwards a request from the H5 page to a native RequestTask named by args.service, with
 * args.data as the "json" parameter. H5RequestCallback then delivers the ProtocolResult back under
 * the message's callback id.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task2.RequestTask;
import cn.dallevan.ftimpl.h5.protocol.JsCallProtocol;
import cn.dallevan.ftimpl.protocol.result.ProtocolResult;

import org.json.JSONObject;

/**
 * H5与Native通信中介
 */
public class H5RequestServiceHandler {
    private static final String TAG = "H5RequestService";

    public static void handleRequest(WebView webView, JsCallProtocol.JsCallMessage msg) {
        JSONObject args = msg.getArgs();
        if (args == null) {
            args = new JSONObject();
        }
        int callbackId = msg.getCallbackId();
        H5RequestCallback callback = new H5RequestCallback(webView, callbackId);
        SDKParams params = new SDKParams();
        // optJSONObject yields null when data is missing or is not an object, and that null is
        // stored as it is.
        params.put("json", args.optJSONObject("data"));
        RequestTask<ProtocolResult> task = new RequestTask<>(args.optString("service"), ProtocolResult.class, callback);
        task.setParams(params);
        task.run();
    }

}
