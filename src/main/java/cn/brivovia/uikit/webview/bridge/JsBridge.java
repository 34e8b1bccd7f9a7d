/*
 * Routes calls from page script to native static methods. register scans a class for public static
 * methods taking (IWebView), (IWebView, JSONObject) or (IWebView, JSONObject, JsCallback), and
 * stores them by method name under a bridge name chosen by the caller. callNative parses each
 * incoming string as one request object or an array of them and wraps each in a BridgeMessage.
 * invokeMessage then finds the bridge and method, invokes it by reflection, and the returned
 * strings are joined together. All web views share one static registry, so a bridge must be
 * registered before script calls it; otherwise the lookup yields an empty string.
 */
package cn.brivovia.uikit.webview.bridge;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.uikit.webview.IWebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsBridge {

    public static final String JS_PREFIX = "javascript:";

    private static final NGLog LOG = NGLog.getLogger(JsBridge.class.getName());
    private static final String TAG = JsBridge.class.getSimpleName();

    public static final Map<String, HashMap<String, Method>> bridges = new HashMap<>();

    public static void register(String clz, Class<? extends IBridge> tClass) {
        // The first registration wins: a later call with the same name is ignored, even when it
        // passes a different class.
        if (!bridges.containsKey(clz)) {
            try {
                // If the scan throws, nothing is stored under the name, so a later register call
                // can try again.
                bridges.put(clz, collectBridgeMethods(tClass));
            } catch (Exception e) {
                LOG.error(e);
            }
        }
    }

    private static HashMap<String, Method> collectBridgeMethods(Class tClass) throws Exception {
        HashMap<String, Method> methods = new HashMap<>();
        for (Method m : tClass.getDeclaredMethods()) {
            // The comparison is exact, so a method that is also final or synchronized does not
            // qualify.
            if (m.getModifiers() == (Modifier.PUBLIC | Modifier.STATIC)) {
                // Overloads share a name, so among accepted overloads the one met last in
                // getDeclaredMethods order replaces the earlier ones.
                String mName = m.getName();
                if (mName != null) {
                    Class[] params = m.getParameterTypes();
                    if (params != null) {
                        // Parameter types must be exactly these classes; a method declared with a
                        // subtype of IWebView, for example, is skipped.
                        switch (params.length) {
                            case 1:
                                if (params[0] == IWebView.class) {
                                    methods.put(mName, m);
                                }
                                break;
                            case 2:
                                if (params[0] == IWebView.class && params[1] == JSONObject.class) {
                                    methods.put(mName, m);
                                }
                                break;
                            case 3:
                                if (params[0] == IWebView.class && params[1] == JSONObject.class && params[2] == JsCallback.class) {
                                    methods.put(mName, m);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return methods;
    }

    /**
     * Results from all strings and messages are joined into one string. A parse error stops the
     * remaining strings and returns only the exception message, dropping the results gathered so
     * far.
     */
    public static String callNative(IWebView view, String... jsonStr) {
        String ret = "";
        if (null != jsonStr) {
            for (String str : jsonStr) {
                //多脚本调用，处理多种类型的参数
                try {
                    // A string may hold one object or an array of objects; other JSON values, such
                    // as a bare number, add nothing.
                    Object json = new JSONTokener(str).nextValue();
                    if (json instanceof JSONObject) {
                        if (!TextUtils.isEmpty(json.toString())) {
                            ret += invokeMessage(view, new BridgeMessage(new JSONObject(str)));
                        }
                    } else if (json instanceof JSONArray) {
                        JSONArray values = (JSONArray) json;
                        for (int i = 0, l = values.length(); i < l; i++) {
                            // getJSONObject throws for an element that is not an object, which
                            // ends the whole call with that error message.
                            ret += invokeMessage(view, new BridgeMessage(values.getJSONObject(i)));
                        }
                    }
                } catch (JSONException e) {
                    LOG.error("call native error, parse jsonStr exception, jsonStr: %s, exception:%s", str, e.getMessage());
                    return e.getMessage();
                }
            }
        }
        return ret;
    }

    private static String invokeMessage(@NonNull IWebView view, @NonNull BridgeMessage message) {
        // A message whose clz failed to parse has a null clz, matches no bridge, and adds an empty
        // string.
        if (bridges.containsKey(message.getClz())) {

            HashMap<String, Method> methods = bridges.get(message.getClz());
            if (methods == null || methods.size() == 0) {
                return "";
            }
            if (methods.containsKey(message.getMethod())) {
                Method method = methods.get(message.getMethod());
                if (method != null) {
                    try {
                        // Arguments follow the registered signature. A three-parameter method gets
                        // a new JsCallback bound to the callbackId inside args; for example, args
                        // {"callbackId":"7"} gives callback id 7.
                        switch (method.getParameterTypes().length) {
                            case 0:
                            case 1:
                                // The result is cast to String, so a method returning another type
                                // throws ClassCastException, which the catch below handles.
                                return (String) method.invoke(null, view);
                            case 2:
                                return (String) method.invoke(null, view, message.getArgsJson());
                            case 3:
                                return (String) method.invoke(null, view, message.getArgsJson(), new JsCallback(view, message.getCallbackId()));
                            default:
                                break;
                        }
                    } catch (Exception e) {

                        LOG.error("%s JS call %s::%s, error:%s", "JSBridge", message.getClz(), message.getMethod(), e.getMessage());

                        // Any failure, including an exception thrown inside the bridge method, is
                        // reported to the page callback, when an id exists, as a failure with
                        // message NotFoundException and data {}.
                        String callbackId = BridgeUtils.getStringOrDefault(message.getArgsJson(), "callbackId", "");
                        if (!TextUtils.isEmpty(callbackId)) {
                            new JsCallback(view, callbackId).complete(false, "NotFoundException", "{}");
                        }
                        // The exception message becomes this message's result text.
                        return e.getMessage();
                    }
                }
            }
        }
        return "";
    }

    public static void callJS(@NonNull IWebView view, @NonNull String script) {
        view.callJS(script);
    }

    /**
     * checkEventMap uses this to tell script URLs apart from other URLs.
     */
    public static boolean isJsPrefix(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(JS_PREFIX);
    }

}
