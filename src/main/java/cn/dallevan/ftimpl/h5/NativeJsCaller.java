/*
 * Carries calls in both directions between H5 pages and native code. prompt hands an incoming page
 * payload to UIHandler, and PromptRunnable then checks the page URL and dispatches the payload.
 * The callback methods build a NativeApp.onCallback(id, 'json') call and run it in the WebView on
 * the main thread. sendResult wraps a ProtocolResult into a state/data JSON object before taking
 * the same callback path.
 */
package cn.dallevan.ftimpl.h5;

import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.protocol.result.ProtocolResult;

public class NativeJsCaller {

    public static final String JS_PREFIX = "javascript:";
    public static final String CALLBACK_SCRIPT_FORMAT = "if(window.NativeApp && NativeApp.%s) NativeApp.%s(";
    public static final String CALLBACK_NAME = "onCallback";

    private static final String TAG = "NativeApp";

    /**
     * Always returns null. The payload is handled only after posting, so the caller never receives
     * an answer synchronously.
     */
    public static String prompt(WebView webView, String script) {
        LogHelper.d(TAG, "prompt:\n" + script);
        UIHandler.post(new PromptRunnable(webView, script));
        return null;
    }

    /**
     * 通过callbackId回调H5
     */
    public static void callbackWithCode(WebView view, String stateJsonStr, int callbackId) {
        String script = buildCallbackScript(callbackId, stateJsonStr);
        callJs(view, script);
    }

    /**
     * On the main looper the script runs at once. From any other thread it is posted to the view's
     * own queue through CallJsRunnable, which later calls evaluateScript.
     */
    public static void callJs(WebView view, String script) {
        LogHelper.w(TAG, "callJS script=" + script);

        Looper mainLooper = Looper.getMainLooper();
        Looper myLooper = Looper.myLooper();
        if (myLooper == mainLooper) {
            evaluateScript(view, script);
        } else {
            view.post(new CallJsRunnable(view, script));
        }
    }

    public static void evaluateScript(WebView view, String script) {
        try {
            // Before KitKat there is no evaluateJavascript, so the script is loaded as a
            // javascript: URL, with the prefix added when it is missing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                synchronized (NativeJsCaller.class) {
                    try {
                        if (!script.startsWith(JS_PREFIX)) {
                            script = JS_PREFIX + script;
                        }
                        LogHelper.d(TAG, "loadUrl:\n" + script);
                        view.loadUrl(script);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                synchronized (NativeJsCaller.class) {
                    LogHelper.d(TAG, "evaluateJavascript:\n" + script);
                    view.evaluateJavascript(script, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Example: id 5 with result {"a":"it's"} gives if(window.NativeApp && NativeApp.onCallback)
     * NativeApp.onCallback(5,'{"a":"it\'s"}'). A null result is appended as the text null inside
     * the quotes.
     */
    private static String buildCallbackScript(int callbackId, String result) {
        // 转义反斜杠和单引号, 使结果原样放入JS单引号字符串
        String escaped = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'");
        StringBuilder script = new StringBuilder();
        script.append(String.format(CALLBACK_SCRIPT_FORMAT, CALLBACK_NAME, CALLBACK_NAME));
        script.append(callbackId).append(",").append("'").append(escaped).append("')");
        return script.toString();
    }


    /**
     * 返回给 H5的回调
     */
    public static void sendResult(WebView webView, ProtocolResult result, int messageKey) {

        JsonObject root = new JsonObject();

        JsonObject state = new JsonObject();

        state.addProperty("code", result.stateCode());
        state.addProperty("msg", result.message());

        root.add("state", state);

        // When the result has no data, the data key is left out rather than set to null, so the
        // page then sees only state.
        JsonObject data = result.getData();
        if (data != null)
            root.add("data", data);

        logScript(root.toString());

        NativeJsCaller.callbackWithCode(webView, root.toString(), messageKey);
    }

    private static void logScript(String script) {
        LogHelper.d("NativeApp", script);
    }
}
