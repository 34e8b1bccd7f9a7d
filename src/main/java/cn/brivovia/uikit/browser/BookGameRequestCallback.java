package cn.brivovia.uikit.browser;

import cn.brivovia.library.net.RequestTask;
import cn.brivovia.library.net.model.AGResponseBody;
import cn.brivovia.uikit.webview.bridge.JsCallback;

import com.alibaba.fastjson.JSON;

/**
 * Passes the server's answer to the pre-booking upload to the page, as JSON.
 */
final class BookGameRequestCallback implements RequestTask.OnRequestListener<Object> {
    final JsCallback callback;

    BookGameRequestCallback(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(AGResponseBody<Object> responseBody) {
        callback.success(JSON.toJSONString(responseBody));
    }

    @Override
    public void onFailure(AGResponseBody<Object> responseBody) {
        callback.failure(JSON.toJSONString(responseBody));
    }
}
