/*
 * Bridges JavaScript calls from a WebView to native message handlers and sends the results back as
 * JavaScript. A call names a message and passes JSON arguments. If a registered
 * INativeAppInterceptor matches the name, it handles the call; otherwise the arguments go in a
 * Bundle to the framework Environment. Asynchronous calls (callNative) answer later by running a
 * NativeApp.onCallback(id, 'json') script. Synchronous ones (callNativeSync, and batch entries
 * whose names end in _sync) return the response object directly. buildResponse shapes every answer
 * as a map holding either data or error, and executeScript moves script execution onto the
 * WebView's thread when needed.
 */
package com.selberix.framework.hybrid;

import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.selberix.framework.basic.Environment;
import com.selberix.framework.basic.Framework;
import com.selberix.framework.basic.IResultListener;
import com.selberix.framework.ui.NativeWebView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeApp {

    public static final String CALLBACK_METHOD = "onCallback";

    public static final String EVENT_METHOD = "onEvent";

    public static final String KEY_MESSAGE = "message";

    public static final String KEY_ARGS = "args";

    public static final String KEY_FROM_NATIVE_APP = "fromNativeApp";

    public static final String KEY_ERROR = "error";

    public static final String KEY_CALLBACK_ID = "callbackId";

    public static final String KEY_DATA = "data";

    public static final String KEY_CODE = "code";

    public static final String KEY_WEBVIEW = "webview";

    public static final String KEY_STACK = "stack";

    public static final String KEY_HANDLE_BY_DEFAULT = "handle_by_default";

    public static final String CODE_NOT_FOUND = "404";

    private static final String TAG = "NativeApp";

    private static final String SYNC_SUFFIX = "_sync";

    //拦截器列表
    private static List<INativeAppInterceptor> interceptors = new ArrayList<>();

    /**
     * Both %s are filled with the method name; with onCallback this gives if(window.NativeApp &&
     * NativeApp.onCallback) NativeApp.onCallback( and the caller appends the arguments and the
     * closing parenthesis. The guard makes the call do nothing in a page that lacks that function.
     */
    public static final String CALLBACK_SCRIPT_TEMPLATE = "if(window.NativeApp && NativeApp.%s) NativeApp.%s(";
    public static final String JS_PREFIX = "javascript:";


    /**
     * Takes a JSON array of {message, args, callbackId} objects and returns a JSON array of the
     * same length. Position i holds the synchronous response for a _sync message, or an empty
     * placeholder object for an async call whose real answer arrives later through its callback
     * id. Returns null for null or empty input.
     */
    public static String handleBatch(final WebView wv, String json) {
        if (json == null || "".equals(json)) {
            return null;
        }

        String ret;
        try {
            JSONArray array = new JSONArray(json);
            List<Object> results = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String message = object.optString(KEY_MESSAGE);
                String args = object.optString(KEY_ARGS);

                if (message.endsWith(SYNC_SUFFIX)) {
                    //同步接口
                    Object obj = NativeApp.callNativeSync(wv, message, args);
                    results.add(obj);
                } else {
                    //异步接口，先添如空结果
                    int id = object.optInt(KEY_CALLBACK_ID);
                    NativeApp.callNative(wv, message, args, id);
                    results.add(new Object());
                }
            }
            ret = JSON.toJSONString(results);
            Log.d("JSInterface", "jsonStr = " + ret);
        } catch (JSONException e) {
            // One malformed entry turns the whole result into null, yet async calls for earlier
            // entries have already been dispatched and will still call back.
            ret = null;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * JavaScript 调用 Native 基础方法
     *
     * @param wv       webview
     * @param msg      interface name
     * @param args     arguments
     * @param callback js Callback Id
     */
    public static void callNative(final WebView wv, final String msg, final String args, final int callback) {

        Log.d("NativeApp", String.format("callNative msg=%s, args=%s, callback=%d", msg, args, callback));

        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FROM_NATIVE_APP, true);
        HashMap<String, String> datas = null;
        try {
            // A parse failure is only logged and leaves datas null; the call goes on without
            // KEY_ARGS in the bundle, or with a null map for an interceptor.
            datas = JSON.parseObject(args, new CallArgsType(), new Feature[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        INativeAppInterceptor interceptor = findInterceptor(msg);
        if (interceptor == null) {
            if (datas != null) {
                bundle.putSerializable(KEY_ARGS, datas);
            }
            final Environment environment = Framework.getInstance().getEnvironment();
            // With no Environment the call is dropped and the page's callback never runs.
            if (environment != null) {
                // Register and cancel pass the view's own event listener rather than a fresh one
                // per call. NativeAppEventController stores the listener on register and removes
                // it by equality on cancel. The cast requires wv to be a NativeWebView for these
                // two messages.
                if (NativeAppEventController.MSG_REGISTER_EVENT.equals(msg) || NativeAppEventController.MSG_CANCEL_EVENT.equals(msg)) {
                    IResultListener eventResultListener = ((NativeWebView) wv).getEventResultListener();
                    environment.sendMessageForResult(msg, bundle, eventResultListener);
                } else {
                    environment.sendMessageForResult(msg, bundle, new IResultListener() {
                        @Override
                        public void onResult(Bundle resultBundle) {
                            // When handle_by_default is true, buildResponse ignores the other
                            // result keys and answers with a 404 "method not found" error.
                            boolean handleByDefault = resultBundle.getBoolean(KEY_HANDLE_BY_DEFAULT, false);
                            Object response = buildResponse(handleByDefault, resultBundle);
                            String jsonStr = JSON.toJSONString(response);
                            // For example, callback 7 with JSON {"data":{}} produces
                            // if(window.NativeApp && NativeApp.onCallback)
                            // NativeApp.onCallback(7,'{\"data\":{}}').
                            String jsScript = buildCallbackScript(callback, jsonStr);
                            executeScript(wv, jsScript);
                        }
                    });
                }
            }
        } else {  //拦截请求
            // The interceptor gets the parsed map itself, possibly null, instead of a Bundle. Its
            // result then takes the same response and callback path as the Environment route.
            interceptor.onIntercept(wv, msg, datas, new IResultListener() {
                @Override
                public void onResult(Bundle resultBundle) {
                    boolean handleByDefault = resultBundle.getBoolean(KEY_HANDLE_BY_DEFAULT, false);
                    Object response = buildResponse(handleByDefault, resultBundle);
                    String jsonStr = JSON.toJSONString(response);
                    String jsScript = buildCallbackScript(callback, jsonStr);
                    executeScript(wv, jsScript);
                }
            });
        }
    }

    /**
     * Returns the response map directly rather than through a script, or null when no Environment
     * exists.
     */
    public static Object callNativeSync(final WebView wv, String msg, String args) {
        Log.d("NativeApp", "callNativeSync");
        HashMap<String, String> datas = null;
        try {
            datas = JSON.parseObject(args, new SyncCallArgsType(), new Feature[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        INativeAppInterceptor interceptor = findInterceptor(msg);
        if (interceptor == null) {
            final Environment environment = Framework.getInstance().getEnvironment();
            if (environment != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_FROM_NATIVE_APP, true);
                if (datas != null) {
                    bundle.putSerializable(KEY_ARGS, datas);
                }
                // The result is used without a null check, so the message handler must return a
                // Bundle.
                Bundle resultBundle = environment.sendMessageSync(msg, bundle);
                boolean handleByDefault = resultBundle.getBoolean(KEY_HANDLE_BY_DEFAULT, false);
                return buildResponse(handleByDefault, resultBundle);
            }
            return null;
        } else {
            // As with the Environment route, onInterceptSyn must return a non-null Bundle.
            Bundle result = interceptor.onInterceptSyn(wv, msg, datas);
            boolean handleByDefault = result.getBoolean(KEY_HANDLE_BY_DEFAULT, false);
            return buildResponse(handleByDefault, result);
        }
    }

    /**
     * Produces {error:{code:"404", message:"method not found"}} when handleByDefault is true.
     * Otherwise it produces {error:<bundle's error>} if the bundle has KEY_ERROR, or else
     * {data:<every bundle entry>}.
     */
    private static Object buildResponse(boolean handleByDefault, Bundle resultBundle) {

        Map<String, Object> response = new HashMap<>();
        if (handleByDefault) {
            HashMap<String, String> errorObj = new HashMap<>();
            errorObj.put(KEY_CODE, CODE_NOT_FOUND);
            errorObj.put(KEY_MESSAGE, "method not found");
            response.put(KEY_ERROR, errorObj);
        } else {
            Serializable err = resultBundle.getSerializable(KEY_ERROR);
            if (null == err) {
                response.put(KEY_DATA, bundleToMap(resultBundle));
            } else {
                // The error value must be a HashMap; any other Serializable fails this cast.
                response.put(KEY_ERROR, (HashMap) err);
            }
        }
        return response;
    }


    /**
     * Runs NativeApp.onEvent('type', json) in the page. The type comes from the bundle's type key,
     * and the JSON holds every bundle entry, including type itself.
     */
    public static void sendEvent(WebView wv, Bundle resultBundle) {
        Log.d("NativeOnEvent", "调用 JS 的 onEvent 方法");
        String typeName = resultBundle.getString(NativeAppEventController.KEY_TYPE);
        String jsonStr = bundleToJson(resultBundle);
        String jsScript = buildEventScript(typeName, jsonStr);
        executeScript(wv, jsScript);
    }


    private static String buildCallbackScript(int callbackId, String jsonStr) {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(CALLBACK_SCRIPT_TEMPLATE, CALLBACK_METHOD, CALLBACK_METHOD));
        builder.append(callbackId).append(",");
        // The JSON is escaped and wrapped in single quotes, so the page receives a string it must
        // parse.
        builder.append("'").append(escapeJsString(jsonStr)).append("'");
        builder.append(")");
        return builder.toString();
    }

    private static String bundleToJson(Bundle resultBundle) {
        return JSON.toJSONString(NativeApp.bundleToMap(resultBundle));
    }

    private static String buildEventScript(String typeName, String jsonStr) {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(CALLBACK_SCRIPT_TEMPLATE, EVENT_METHOD, EVENT_METHOD));
        // String.valueOf turns a missing type into the text "null" before escaping.
        builder.append("'").append(escapeJsString(String.valueOf(typeName))).append("',");
        // Unlike the callback script, the JSON is inserted unquoted, so the page receives an
        // object literal rather than a string.
        builder.append(jsonStr);
        builder.append(")");
        return builder.toString();
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                case '<':
                    sb.append("\\u003c");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Runs the script at once on the main thread. From any other thread it posts a ScriptRunnable
     * so that runScript executes on the WebView's UI thread.
     */
    public static void executeScript(final WebView wv, final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runScript(wv, script);
        } else {
            wv.post(new ScriptRunnable(wv, script));
        }
    }

    /**
     * Before KitKat the script runs as a javascript: URL through loadUrl, adding the prefix if it
     * is missing. From KitKat on the prefix is stripped and evaluateJavascript runs the script
     * with no result callback. Callers may pass the script either way.
     */
    static void runScript(WebView webView, String script) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                String jsCallbackMethod;
                if (script.startsWith(JS_PREFIX)) {
                    jsCallbackMethod = script;
                } else {
                    jsCallbackMethod = JS_PREFIX + script;
                }

                // Locking on NativeApp.class makes script runs one at a time across all WebViews.
                synchronized (NativeApp.class) {

                    try {
                        webView.loadUrl(jsCallbackMethod);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            } else {
                String jsScript = script.startsWith(JS_PREFIX) ? script.substring(JS_PREFIX.length()) : script;
                synchronized (NativeApp.class) {
                    webView.evaluateJavascript(jsScript, null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找拦截器
     *
     * @param msg 方法名
     * @return 拦截器
     */
    static INativeAppInterceptor findInterceptor(String msg) {
        // The first match in registration order wins; null sends the call to the Environment.
        if (interceptors.isEmpty()) {
            return null;
        }
        for (INativeAppInterceptor interceptor : interceptors) {
            if (interceptor.matchIntercept(msg)) {
                return interceptor;
            }
        }
        return null;
    }

    /**
     * 添加拦截器
     */
    public static void addInterceptor(INativeAppInterceptor interceptor) {
        // contains uses equals, so an equal interceptor is not added a second time.
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }

    }

    /**
     * 删除拦截器
     */
    public static void removeInterceptor(INativeAppInterceptor interceptor) {
        if (interceptors.contains(interceptor)) {
            interceptors.remove(interceptor);
        }
    }

    public static boolean isScript(String url) {
        // Matches the prefixes of the callback and event scripts built here, or any javascript:
        // URL; a null url throws.
        return url.startsWith(String.format(CALLBACK_SCRIPT_TEMPLATE, CALLBACK_METHOD, CALLBACK_METHOD))
                || url.startsWith(String.format(CALLBACK_SCRIPT_TEMPLATE, EVENT_METHOD, EVENT_METHOD))
                || url.startsWith(JS_PREFIX);
    }

    /**
     * Copies every key with its raw value, and a null bundle yields an empty map. Values keep
     * their Bundle types, so fastjson decides how they serialize.
     */
    static HashMap<String, Object> bundleToMap(Bundle resultBundle) {
        HashMap<String, Object> dataMap = new HashMap<>();
        if (resultBundle != null) {
            Set<String> set = resultBundle.keySet();
            for (String key : set) {
                Object ret = resultBundle.get(key);
                dataMap.put(key, ret);
            }
        }
        return dataMap;
    }
}
