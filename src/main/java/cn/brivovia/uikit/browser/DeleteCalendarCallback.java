package cn.brivovia.uikit.browser;

import cn.brivovia.uikit.webview.bridge.JsCallback;

/**
 * Passes the result of deleteCalendar to the page: the number of deleted events, or the reason.
 */
final class DeleteCalendarCallback implements ActionCallback<Integer> {
    final JsCallback callback;

    DeleteCalendarCallback(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Integer result) {
        callback.success(String.valueOf(result));
    }

    @Override
    public void onFailure(int errorCode, Throwable throwable) {
        callback.failure(throwable.getMessage());
    }
}
