/*
 * Sends a result back to page script for one callback id. Each complete variant builds a
 * javascript: URL that calls JSBridge.onCallback(id, payload) if that function exists, then posts
 * a task that loads it into the view on the main thread. The view is held weakly, so a callback
 * whose view is gone posts nothing.
 */
package cn.brivovia.uikit.webview.bridge;

import android.os.Handler;
import android.os.Looper;

import cn.brivovia.uikit.webview.IWebView;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

import org.json.JSONObject;


/**
 * JS回调java代码类.
 */
public class JsCallback {

    WeakReference<IWebView> viewRef;
    private String callbackId;

    /**
     * One main-thread handler is shared, so results can be completed from any thread and the
     * script still loads on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private static final String CALLBACK_SCRIPT_FORMAT = JsBridge.JS_PREFIX +
            "if(window.JSBridge && JSBridge.onCallback) " +
            " JSBridge.onCallback('%s', %s);";

    public JsCallback(IWebView view, String callbackId) {
        this.viewRef = new WeakReference<>(view);
        this.callbackId = callbackId;
    }

    public void success(String data) {
        complete(true, "success", data);
    }

    public void failure(String data) {
        complete(false, "failure", data);
    }

    public void complete(boolean status, String message, String data) {
        complete(new CallbackData(status, message, data));
    }

    public void complete(CallbackData data) {
        // The payload is the CallbackData serialized by fastjson as a JSON object with status,
        // message and data fields. Only the id is escaped, because it sits inside single quotes.
        String script = String.format(CALLBACK_SCRIPT_FORMAT, escapeJsString(callbackId), String.valueOf(data));
        if (viewRef != null && viewRef.get() != null) {
            handler.post(new CallbackStringTask(this, script));
        }
    }

    public void complete(JSONObject data) {
        // A null JSONObject becomes the script literal null.
        String script = String.format(CALLBACK_SCRIPT_FORMAT, escapeJsString(callbackId), String.valueOf(data));
        if (viewRef != null && viewRef.get() != null) {
            handler.post(new CallbackJsonTask(this, script));
        }
    }

    /**
     * data is inserted exactly as given, as a JavaScript expression, so callers must pass valid
     * script such as a JSON literal.
     */
    public void completeRaw(String data) {
        String script = String.format(CALLBACK_SCRIPT_FORMAT, escapeJsString(callbackId), data);
        if (viewRef != null && viewRef.get() != null) {
            handler.post(new CallbackRawTask(this, script));
        }
    }

    /**
     * Replaces control characters, quotes, backslash, percent, angle brackets, ampersand and the
     * two Unicode line separators with four-digit hex Unicode escapes. For example, an apostrophe
     * becomes the escape for 0027, so the id cannot close its quoted string. A null value becomes
     * the text null.
     */
    private static String escapeJsString(String value) {
        String str = String.valueOf(value);
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 0x20 || c == 0x7f || c == '\'' || c == '"' || c == '\\' || c == '%'
                    || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Object handed to onCallback; fastjson serializes its public fields.
     */
    public static class CallbackData {
        public boolean status;
        public String message;
        public String data;

        /**
         * data stays null here, and fastjson leaves null fields out by default.
         */
        public CallbackData(boolean status) {
            this.status = status;
            if (status) {
                this.message = "success";
            } else {
                this.message = "failure";
            }
        }

        public CallbackData(String data) {
            this.status = true;
            this.message = "success";
            this.data = data;
        }

        public CallbackData(boolean status, String message, String data) {
            this.status = status;
            this.message = message;
            this.data = data;
        }

        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }
}
