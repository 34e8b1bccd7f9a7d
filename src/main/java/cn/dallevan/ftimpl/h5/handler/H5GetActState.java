/*
 * Answers whether the activity content page for a given bizId is the one currently shown. It finds
 * the WebViewWidget hosting the calling WebView and compares its ActRule's bizId with the
 * requested one. The reply carries state visible or invisible in its data, or code -1 when bizId
 * is missing, the WebView is not inside a WebViewWidget, or the lookup throws.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.text.TextUtils;
import android.webkit.WebView;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.actwindow.model.ActRule;
import cn.dallevan.ftimpl.actwindow.widget.WebViewWidget;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.protocol.JsCallProtocol;
import cn.dallevan.ftimpl.h5.protocol.JsCallResult;

import org.json.JSONObject;

public class H5GetActState {

    private static final String TAG = "H5MsgConsume";  // 和 H5MsgConsume 一个类别

    /**
     * 查询活动内容页是否可见
     */
    public static void getActState(WebView webView, JsCallProtocol.JsCallMessage jsCallMessage) {
        LogHelper.d(TAG, "查询活动内容页可见");
        int callbackId = jsCallMessage.getCallbackId();

        JsCallResult jsCallResult = new JsCallResult();
        JSONObject jsonObject = jsCallMessage.getArgs();
        String bizId = "";
        if (jsonObject != null) {
            bizId = jsonObject.optString("bizId");
        }
        if (TextUtils.isEmpty(bizId)) {
            jsCallResult.setCode(-1);
            jsCallResult.setMessage("get_state_fail >> bizId是必须的");
            // 回调返回
            NativeJsCaller.callbackWithCode(webView, jsCallResult.toString(), callbackId);
        } else {
            try {
                // Only a WebView whose direct parent is a WebViewWidget can answer; any other host
                // yields code -1.
                if (webView.getParent() instanceof WebViewWidget) {
                    WebViewWidget webViewWidget = (WebViewWidget) webView.getParent();
                    ActRule data = webViewWidget.getData();
                    JSONObject data2 = new JSONObject();
                    //判断bizId是否一致
                    if (bizId.equals(data.bizId)) {
                        data2.put("state", "visible");
                    } else {
                        data2.put("state", "invisible");
                    }
                    jsCallResult.setData(data2);
                } else {
                    jsCallResult.setCode(-1);
                    jsCallResult.setMessage("get_state_fail >> ActActivity not exist");
                }
            } catch (Exception e) {
                jsCallResult.setCode(-1);
                jsCallResult.setMessage(String.format("get_state_fail >> %s", e.toString()));
            }
            // 回调返回
            NativeJsCaller.callbackWithCode(webView, jsCallResult.toString(), callbackId);
        }
    }

}
