/*
 * Two page bridge calls that leave the app: download opens a given URL through an app chooser, and
 * openApp starts another installed app by package name. Each reads one string argument and answers
 * with code -1 and an early return when it is empty. Otherwise it tries to start the activity from
 * the application context and reports any exception as code -1 in the same callback.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.protocol.JsCallProtocol;
import cn.dallevan.ftimpl.h5.protocol.JsCallResult;

import org.json.JSONObject;

public class H5Download {

    private static final String TAG = "H5Download";

    /**
     * 下载app
     */
    public static void download(WebView webView, JsCallProtocol.JsCallMessage jsCallMessage) {
        LogHelper.d(TAG, "下载app");
        int callbackId = jsCallMessage.getCallbackId();
        JSONObject jsonObject = jsCallMessage.getArgs();
        // Stays null when there are no args; either way the isEmpty check below decides whether to
        // go on.
        String url = null;
        if (jsonObject != null) {
            url = jsonObject.optString("url");
        }
        JsCallResult jsCallResult = new JsCallResult();
        if (StringUtil.isEmpty(url)) {
            jsCallResult.setCode(-1);
            jsCallResult.setMessage("url is empty");
            // 回调返回
            NativeJsCaller.callbackWithCode(webView, jsCallResult.toString(), callbackId);
            return;
        }
        try {
            // 打开浏览器进行下载
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Wrapping the view intent in a chooser makes the system show a picker titled with
            // this text.
            Intent browserIntent = Intent.createChooser(intent, "请选择浏览器");
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // 不通过Activity来获取，所以需要增加这个标记
            AppContextHelper.application().startActivity(browserIntent);
            // The download stat is committed only when startActivity returned without throwing,
            // since an exception skips this line.
            LogHelper.stat(BizStat.PULL_UP_APP_DOWNLOAD_APK).success().commit();
        } catch (Exception e) {
            jsCallResult.setCode(-1);
            jsCallResult.setMessage(String.format("pull_up_other_app_fail >> %s", e.getMessage()));
        }
        // 回调返回
        NativeJsCaller.callbackWithCode(webView, jsCallResult.toString(), callbackId);
    }

    /**
     * 打开app
     */
    public static void openApp(WebView webView, JsCallProtocol.JsCallMessage jsCallMessage) {
        LogHelper.d(TAG, "打开app");
        int callbackId = jsCallMessage.getCallbackId();

        JSONObject jsonObject = jsCallMessage.getArgs();
        String pkgName = null;
        if (jsonObject != null) {
            pkgName = jsonObject.optString("pkgName");
        }

        JsCallResult jsCallResult = new JsCallResult();
        if (StringUtil.isEmpty(pkgName)) {
            jsCallResult.setCode(-1);
            jsCallResult.setMessage("pkgName is empty");
            // 回调返回
            NativeJsCaller.callbackWithCode(webView, jsCallResult.toString(), callbackId);
            return;
        }

        try {
            // 打开app
            Intent intent = AppContextHelper.application().getPackageManager().getLaunchIntentForPackage(pkgName);
            intent.setPackage(null);
            AppContextHelper.application().startActivity(intent);
        } catch (Exception e) {
            jsCallResult.setCode(-1);
            // toString keeps the exception class name in the message, unlike download, which uses
            // only getMessage.
            jsCallResult.setMessage(String.format("open_app_fail >> %s", e.toString()));
        }
        // 回调返回
        NativeJsCaller.callbackWithCode(webView, jsCallResult.toString(), callbackId);
    }
}
