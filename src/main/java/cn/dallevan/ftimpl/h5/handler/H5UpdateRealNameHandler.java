/*
 * Saves three status values sent by the H5 page into PersistStore and reports the outcome through
 * the page's callback. Missing or empty args store nothing and reply with code -1. A storage
 * exception also replies with code -1, carrying the exception's message.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.protocol.JsCallProtocol;
import cn.dallevan.ftimpl.h5.protocol.JsCallResult;

import org.json.JSONObject;

public class H5UpdateRealNameHandler {
    private static final String TAG = "H5UpdateRealNameInfo";

    public static void updateRealName(WebView webView, JsCallProtocol.JsCallMessage msg) {
        LogHelper.d(TAG, "更新实名制信息");
        int callbackId = msg.getCallbackId();
        JsCallResult result = new JsCallResult();
        JSONObject args = msg.getArgs();
        int realNameStatus = 0;
        int adult = 0;
        int antiAddictionStatus = 0;
        if (args != null && args.length() > 0) {
            // optInt gives 0 for absent keys, so {"adult":1} stores 0, 1 and 0.
            realNameStatus = args.optInt("realNameStatus");
            adult = args.optInt("adult");
            antiAddictionStatus = args.optInt("antiAddictionStatus");
        } else {
            result.setCode(-1);
            result.setMessage("args is empty");
        }
        if (args != null && args.length() > 0) {
            try {
                PersistStore.put("realNameStatus", realNameStatus);
                // Stored under adultStatus, not under the argument name adult.
                PersistStore.put("adultStatus", adult);
                PersistStore.put("antiAddictionStatus", antiAddictionStatus);
            } catch (Exception e) {
                result.setCode(-1);
                result.setMessage(e.getMessage());
            }
        }

        NativeJsCaller.callbackWithCode(webView, result.toString(), callbackId);
    }
}
