/*
 * Handles a page's request to mark a notification badge as consumed. It reads bizId and
 * redpointCount from the call arguments and passes them to the message facade, then always answers
 * the page through the callback id, with code -1 when bizId is missing or the update throws.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.text.TextUtils;
import android.webkit.WebView;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.protocol.JsCallProtocol;
import cn.dallevan.ftimpl.h5.protocol.JsCallResult;
import cn.dallevan.ftimpl.message.MsgFacade;

import org.json.JSONObject;

/**
 * 消费小红点
 *
 */
public class H5ConsumeRedPoint {

    private static final String TAG = "H5MsgConsume";

    /**
     * 消费小红点
     */
    public static void consumeRedPoint(WebView webView, JsCallProtocol.JsCallMessage jsCallMessage) {
        LogHelper.d(TAG, "小红点消费");
        int callbackId = jsCallMessage.getCallbackId();

        JsCallResult jsCallResult = new JsCallResult();
        JSONObject jsonObject = jsCallMessage.getArgs();
        // optInt yields 0 when the key is absent or not numeric, so a missing count is passed on
        // as 0.
        int redpointCount = 0;
        if (jsonObject != null) {
            redpointCount = jsonObject.optInt("redpointCount");
        }
        String bizId = "";
        if (jsonObject != null) {
            bizId = jsonObject.optString("bizId");
        }
        // Without a bizId the facade is never called, but the page still hears back through the
        // same callback id.
        if (TextUtils.isEmpty(bizId)) {
            jsCallResult.setCode(-1);
            jsCallResult.setMessage("consume_fail >> bizId是必须的");
            // 回调返回
            NativeJsCaller.callbackWithCode(webView, jsCallResult.toString(), callbackId);
        } else {
            try {
                MsgFacade.getInstance().updateOptRedDotState(bizId, redpointCount);
            } catch (Exception e) {
                jsCallResult.setCode(-1);
                jsCallResult.setMessage(String.format("consume_fail >> %s", e.toString()));
            }
            // 回调返回
            NativeJsCaller.callbackWithCode(webView, jsCallResult.toString(), callbackId);
        }
    }

}
