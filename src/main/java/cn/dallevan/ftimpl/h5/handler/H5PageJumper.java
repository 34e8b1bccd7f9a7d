/*
 * Routes a page's request to open a native screen. The page argument picks an activity window,
 * customer service, mail, mall, user survey or a native WebView, and each is launched from the
 * current foreground Activity with an SDKParams bundle. Outcomes are reported to the stat channel
 * through reportJump with a TYPE code. The page always gets one callback, with code -1 when no
 * Activity is current, the page name is unknown, or the launch throws.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.dallevan.base.activity.ActivityDetector;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.actwindow.ActWindowLauncher;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.protocol.JsCallProtocol;
import cn.dallevan.ftimpl.h5.protocol.JsCallResult;
import cn.dallevan.ftimpl.operation.OperationLauncher;

import org.json.JSONObject;

public class H5PageJumper {

    private static final String TAG = "H5PageJumper";

    // 未定义
    private static final int TYPE_NONE = 0;
    // 活动页
    private static final int TYPE_ACTIVITY = 1;
    // 在线客服
    private static final int TYPE_CUSTOMER = 2;
    // 玩家调研
    private static final int TYPE_USER_SURVEY = 3;
    // 邮件列表
    private static final int TYPE_MAIL = 4;
    // 游戏商城
    private static final int TYPE_MALL = 5;
    // native webview
    private static final int TYPE_WEBVIEW = 6;

    /**
     * 端内页跳转
     */
    public static void jumpToPage(WebView webView, JsCallProtocol.JsCallMessage jsCallMessage) {
        LogHelper.d(TAG, "端内页跳转");
        int callbackId = jsCallMessage.getCallbackId();

        JsCallResult jsCallResult = new JsCallResult();
        JSONObject jsonObject = jsCallMessage.getArgs();
        String page = "";
        if (jsonObject != null) {
            page = jsonObject.optString("page");
        }

        // The launchers need an Activity, so without a current one the call fails before any
        // argument parsing.
        Activity activity = ActivityDetector.getInstance().getCurrentActivity();
        if (activity == null) {
            jsCallResult.setCode(-1);
            jsCallResult.setMessage(String.format("msg_show_page failed >> 当前activity为空"));
            // 回调返回
            NativeJsCaller.callbackWithCode(webView, jsCallResult.toString(), callbackId);
            return;
        }
        String bizId = "";
        String url = "";
        try {
            // If args is null or data is not a JSON object, the exception is only logged and bizId
            // and url stay empty, so the routing below still runs.
            Object dataObj = jsonObject.opt("data");
            if(dataObj != null) {
                JSONObject dataJsonObj = (JSONObject) dataObj;
                bizId = dataJsonObj.optString("bizId");
                url = dataJsonObj.optString("url");
            }
        } catch (Exception e) {
            LogHelper.w(TAG, "open failed:" + e.getMessage());
            e.printStackTrace();
        }
        try {
            SDKParams params = new SDKParams();
            // Only the activity page uses bizId; the other launchers get an empty SDKParams.
            if ("activity".equals(page)) {
                params.put("bizId", bizId);
                // 跳转活动页面
                ActWindowLauncher.showActWindow(activity, params);
                // 进行数据上报
                reportJump(null, TYPE_ACTIVITY, null);
            } else if ("customer".equals(page)) {
                // 在线客服
                OperationLauncher.openCustomerService(activity, params);
                // 进行数据上报
                reportJump(null, TYPE_CUSTOMER, null);
            } else if ("mail".equals(page)) {
                // 邮件列表
                OperationLauncher.openMail(activity, params);
                // 进行数据上报
                reportJump(null, TYPE_MAIL, null);
            } else if ("mall".equals(page)) {
                // 游戏商城
                OperationLauncher.openMall(activity, params);
                // 进行数据上报
                reportJump(null, TYPE_MALL, null);
            } else if ("user_survey".equals(page)) {
                // 玩家调研
                OperationLauncher.openUserSurvey(activity, params);
                // 进行数据上报
                reportJump(null, TYPE_USER_SURVEY, null);
            } else if ("webview".equals(page)) {
                // An empty url is turned into an exception so that it reaches the catch below,
                // which sets code -1 and reports TYPE_NONE.
                if (TextUtils.isEmpty(url)) {
                    throw new RuntimeException("url is empty!");
                } else {
                    // H5跳原生webview
                    OperationLauncher.openWebView(activity, url, page);
                    // 进行数据上报
                    reportJump(url, TYPE_WEBVIEW, "url is empty!");
                }
            } else {
                // 页面找不到进行上报
                reportJump(url, TYPE_NONE, "page name not found:" + page);
                // An unknown page is not an exception: it is reported and answered with code -1
                // directly, e.g. page shop gives page name not found:shop.
                jsCallResult.setCode(-1);
                jsCallResult.setMessage(String.format("msg_show_page failed >> page name not found:%s", page));
            }
        } catch (Exception e) {
            LogHelper.w(TAG, "open failed:" + e.getMessage());
            e.printStackTrace();
            jsCallResult.setCode(-1);
            // The message carries the exception text, e.g. url is empty! for a webview request
            // without a url.
            jsCallResult.setMessage(String.format("msg_show_page failed >> 打开页面异常：%s", e.getMessage()));
            // 处理异常，打开页面失败进行记录
            reportJump(url, TYPE_NONE, "url is empty!");
        }
        // 回调返回
        NativeJsCaller.callbackWithCode(webView, jsCallResult.toString(), callbackId);
    }

    /**
     * Commits one MSG_WEBVIEW_PULLUP stat with the state code as a string, plus the error message
     * and url, either of which may be null.
     */
    private static void reportJump(String url, int state, String errMsg) {
        LogHelper.stat(BizStat.MSG_WEBVIEW_PULLUP).put("state", String.valueOf(state)).put("err_msg", errMsg).put("url", url).commit();
    }

}
