/*
 * Passes the result of inserting a calendar event back to the page. Success sends the returned Uri
 * as a string. Failure sends the error message and may first ask for calendar permission.
 */
package cn.brivovia.uikit.browser;

import android.app.Activity;
import android.net.Uri;

import cn.brivovia.library.util.CalendarUtils;
import cn.brivovia.uikit.webview.IWebView;
import cn.brivovia.uikit.webview.bridge.JsCallback;

final class InsertCalendarCallback implements ActionCallback {
    final JsCallback callback;
    final IWebView view;

    InsertCalendarCallback(JsCallback callback, IWebView view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a Uri; any other type throws ClassCastException here.
        handleUri((Uri) result);
    }

    public void handleUri(Uri uri) {
        this.callback.success(uri.toString());
    }

    @Override
    public void onFailure(int errorCode, Throwable throwable) {
        // Permission is only requested from an activity context and for codes above
        // ERROR_CALENDAR_ACCOUNT_UNAVAILABLE. The page gets the failure either way.
        if (view.getContext() instanceof Activity && errorCode > CalendarUtils.ERROR_CALENDAR_ACCOUNT_UNAVAILABLE
                ) {
            CalendarUtils.requestCalendarPermission((Activity) view.getContext(),
                    CalendarUtils.ERROR_CODE_UNKNOWN);
        }
        callback.failure(throwable.getMessage());
    }
}
