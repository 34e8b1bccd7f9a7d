/*
 * Routes messages from H5 pages to native handler methods by name. When the class loads,
 * reflection collects every declared method whose modifiers are exactly public static and whose
 * parameters are a WebView and a JsCallMessage, keyed by method name. dispatch parses the raw
 * payload into messages and invokes the matching method for each one. Most handlers forward to a
 * handler class. msg_get_api_list replies to the page from the same map through NativeJsCaller.
 * paySuccessInMall is shared static state that a page message sets.
 */
package cn.dallevan.ftimpl.h5;

import android.webkit.WebView;

import cn.dallevan.base.activity.ActivityDetector;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.proguard.KeepMe;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.h5.handler.H5Download;
import cn.dallevan.ftimpl.h5.handler.H5ConsumeRedPoint;
import cn.dallevan.ftimpl.h5.handler.H5GetActState;
import cn.dallevan.ftimpl.h5.handler.H5GetDeviceInfo;
import cn.dallevan.ftimpl.h5.handler.H5GetEnvParameter;
import cn.dallevan.ftimpl.h5.handler.H5GetRoleData;
import cn.dallevan.ftimpl.h5.handler.H5GetUserInfo;
import cn.dallevan.ftimpl.h5.handler.H5PageJumper;
import cn.dallevan.ftimpl.h5.handler.H5ReportHandler;
import cn.dallevan.ftimpl.h5.handler.H5RequestServiceHandler;
import cn.dallevan.ftimpl.h5.handler.H5UpdateRealNameHandler;
import cn.dallevan.ftimpl.h5.protocol.JsCallProtocol;
import cn.dallevan.ftimpl.h5.protocol.JsCallResult;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class H5JsBridge {

    private static final String TAG = "H5CallNativeJsBridge";

    /**
     * Name-to-method table read by dispatch and msg_get_api_list. It stays an empty map if the
     * static scan throws, and then dispatch only logs a warning and returns.
     */
    private static Map<String, Method> exposedMethods = new HashMap<>();

    static {
        try {
            exposedMethods = H5JsBridge.getStaticPublicMethods(H5JsBridge.class);
        } catch (Throwable ex) {
            LogHelper.ex(ex);
        }
    }

    /**
     * Messages in one payload are handled independently and in list order. An unknown message name
     * is skipped silently, and an exception from one handler is logged without stopping the later
     * messages.
     */
    public static void dispatch(WebView webView, String params) {

        if (exposedMethods == null || exposedMethods.isEmpty()) {
            LogHelper.w(TAG, "exposedMethods is empty!");
            return;
        }

        JsCallProtocol protocol = new JsCallProtocol(params);
        LogHelper.d(TAG, "mJSCallJavaProtocol:\n" + protocol.toString());

        List<JsCallProtocol.JsCallMessage> messages = protocol.getMessages();
        int size = messages.size();

        for (int i = 0; i < size; i++) {

            JsCallProtocol.JsCallMessage resolveProtocol = messages.get(i);
            LogHelper.d(TAG, "protocol:" + resolveProtocol.toString());

            try {
                String message = resolveProtocol.getMessage();
                // 处理H5消息
                Method method = exposedMethods.get(message);
                if (method != null) {
                    // The target is static, so the receiver is null. The two arguments line up
                    // with the signature the scan required, and a handler's own exception arrives
                    // wrapped by invoke and is caught below.
                    method.invoke(null, webView, resolveProtocol);
                }
            } catch (Exception e) {
                LogHelper.ex(e);
            }
        }
    }

    /**
     * Only methods declared on the given class are scanned, so inherited ones are ignored. The
     * modifier test is exact equality, so a method that is also final or synchronized would be
     * left out. For example, msg_sdk_exit(WebView, JsCallMessage) is stored under "msg_sdk_exit",
     * while dispatch is public static but takes a String second, so it is not registered.
     */
    private static HashMap<String, Method> getStaticPublicMethods(Class k) throws Exception {
        HashMap<String, Method> exposedMethods = new HashMap<String, Method>();
        Method[] methods = k.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getModifiers() == (Modifier.PUBLIC | Modifier.STATIC)) {
                String name = method.getName();
                if (name == null) {
                    continue;
                }
                Class[] parameters = method.getParameterTypes();
                if (parameters == null || parameters.length != 2) {
                    continue;
                }
                // Parameter classes are compared by identity, so a signature that uses a subclass
                // of WebView or of JsCallMessage does not qualify.
                if (parameters[0] == WebView.class && parameters[1] == JsCallProtocol.JsCallMessage.class) {
                    exposedMethods.put(name, method);
                }
            }
        }

        LogHelper.d(TAG, "getAllStaticPublicMethod=" + exposedMethods.keySet());

        return exposedMethods;

    }

    /**
     * Reaches the same role data handler as msg_role_info_get, so both message names produce the
     * same behaviour.
     */
    @Deprecated
    @KeepMe
    public static void msg_reward_info_get(WebView webView, JsCallProtocol.JsCallMessage protocol) {
        H5GetRoleData.getRoleData(webView, protocol);
    }

    @KeepMe
    public static void msg_role_info_get(WebView webView, JsCallProtocol.JsCallMessage protocol) {
        H5GetRoleData.getRoleData(webView, protocol);
    }

    @KeepMe
    public static void msg_user_info_get(WebView webView, JsCallProtocol.JsCallMessage protocol){
        H5GetUserInfo.getUserInfo(webView, protocol);
    }

    @KeepMe
    public static void msg_reward_service_request(WebView webView, JsCallProtocol.JsCallMessage protocol){
        H5RequestServiceHandler.handleRequest(webView, protocol);
    }

    @KeepMe
    public static void msg_reward_webview_close(WebView webView, JsCallProtocol.JsCallMessage message) {
        // Only a NativeWebView that has a client set receives the close notification. For any
        // other WebView this message does nothing.
        if (webView instanceof NativeWebView) {
            NativeWebView nativeWebView = (NativeWebView) webView;

            if (nativeWebView.getNativeWebViewClient() != null)
                nativeWebView.getNativeWebViewClient().onH5Cloase(webView, message);
        }
    }

    @KeepMe
    public static void msg_stat_report(WebView webView, JsCallProtocol.JsCallMessage protocol){
        H5ReportHandler.handleReport(webView, protocol);
    }

    /**
     * 获取环境参数
     */
    @KeepMe
    public static void msg_env_parameter_get(WebView webView, JsCallProtocol.JsCallMessage resolveProtocol){
        H5GetEnvParameter.getEnvParameter(webView, resolveProtocol);
    }

    @KeepMe
    public static void msg_device_info_get(WebView webView, JsCallProtocol.JsCallMessage resolveProtocol) {
        H5GetDeviceInfo.getDeviceInfo(webView, resolveProtocol);
    }

    /**
     * 检查应用是否安装
     */
    @KeepMe
    public static void msg_check_app_installed(WebView webView, JsCallProtocol.JsCallMessage resolveProtocol) {
        H5GetEnvParameter.checkAppInstalled(webView, resolveProtocol);
    }

    /**
     * 调用其它应用下载apk
     */
    @KeepMe
    public static void msg_download_apk_by_other_app(WebView webView, JsCallProtocol.JsCallMessage resolveProtocol) {
        H5Download.download(webView, resolveProtocol);
    }

    /**
     * 打开App
     */
    @KeepMe
    public static void msg_open_app_by_pgk_name(WebView webView, JsCallProtocol.JsCallMessage resolveProtocol) {
        H5Download.openApp(webView, resolveProtocol);
    }

    /**
     * 检查用户是否同意《用户协议》
     */
    @KeepMe
    public static void msg_user_agreement_authorized(WebView webView, JsCallProtocol.JsCallMessage resolveProtocol) {
        H5GetUserInfo.handleAgreement(webView, resolveProtocol);
    }

    /**
     * 红点消费
     */
    @KeepMe
    public static void msg_consume_red_point(WebView webView, JsCallProtocol.JsCallMessage resolveProtocol) {
        H5ConsumeRedPoint.consumeRedPoint(webView, resolveProtocol);
    }

    /**
     * 获取页面状态
     */
    @KeepMe
    public static void msg_get_page_state(WebView webView, JsCallProtocol.JsCallMessage resolveProtocol) {
        H5GetActState.getActState(webView, resolveProtocol);
    }

    /**
     * 功能页面跳转
     */
    @KeepMe
    public static void msg_show_page(WebView webView, JsCallProtocol.JsCallMessage resolveProtocol) {
        H5PageJumper.jumpToPage(webView, resolveProtocol);
    }

    /**
     * 提交实名信息
     */
    @KeepMe
    public static void msg_update_real_name_info(WebView webView, JsCallProtocol.JsCallMessage resolveProtocol) {
        H5UpdateRealNameHandler.updateRealName(webView, resolveProtocol);
    }

    /**
     * SDK退出
     */
    @KeepMe
    public static void msg_sdk_exit(WebView webView, JsCallProtocol.JsCallMessage protocol) {
        // Exits using whatever activity ActivityDetector reports as current, with
        // default-constructed params. A failure is only logged as a warning, and the page receives
        // no callback either way.
        try {
            SDKParams params = new SDKParams();
            FTGameSdk.exit(ActivityDetector.getInstance().getCurrentActivity(), params);
        }
        catch (Exception ex) {
            LogHelper.w(ex.getMessage());
        }
    }

    /**
     * 账号登出
     */
    @KeepMe
    public static void msg_sdk_logout(WebView webView, JsCallProtocol.JsCallMessage protocol) {
        // Follows the same pattern as msg_sdk_exit: default params, the current activity, only a
        // warning on failure, and no reply to the page.
        try {
            SDKParams params = new SDKParams();
            FTGameSdk.logout(ActivityDetector.getInstance().getCurrentActivity(), params);
        }
        catch (Exception ex) {
            LogHelper.w(ex.getMessage());
        }
    }

    /**
     * 获取App所支持的接口列表
     */
    @KeepMe
    public static void msg_get_api_list(WebView webView, JsCallProtocol.JsCallMessage protocol) {

        // apiList is the string form of the key set, for example "[msg_sdk_exit, msg_show_page]",
        // not a JSON array. Its order follows HashMap iteration and is unspecified.
        JsCallResult result = new JsCallResult();

        try {
            JSONObject obj = new JSONObject();
            obj.put("apiList", exposedMethods.keySet().toString());
            result.setData(obj);
        } catch (Exception e) {
            // On failure the code becomes -1 and carries the exception message. The result is sent
            // back through the message's callback id in both cases.
            result.setCode(-1);
            result.setMessage(e.getMessage());
        }

        NativeJsCaller.callbackWithCode(webView, result.toString(), protocol.getCallbackId());
    }

    /**
     * Set only by msg_pay_success_in_mall, and nothing in this class resets it, so once a page
     * reports a payment it stays true while the class is loaded.
     */
    public static boolean paySuccessInMall = false;
    /**
     * 接收H5支付结果通知
     */
    @KeepMe
    public static void msg_pay_success_in_mall(WebView webView, JsCallProtocol.JsCallMessage protocol) {
        paySuccessInMall = true;
    }
}
