/*
 * Two bridge queries about the environment: getEnvParameter looks up one value chosen by the key
 * argument and replies with an object holding that key, and checkAppInstalled tells whether a
 * package is present on the device. Both build a JsCallResult and finish with a single callback to
 * the calling page by its callback id. Failures set code -1 with the exception's message.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.DeviceUtil;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.base.utils.zip.SubChannelReader;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.protocol.JsCallProtocol;
import cn.dallevan.ftimpl.h5.protocol.JsCallResult;
import cn.dallevan.ta.utdid2.device.UTDevice;
import cn.dallevan.utils.DeviceInfo;

import org.json.JSONObject;

public class H5GetEnvParameter {

    private static final String TAG = "H5GetEnvParameter";

    public static void getEnvParameter(WebView webView, JsCallProtocol.JsCallMessage jsCallMessage) {
        JsCallResult jsCallResult = new JsCallResult();
        JSONObject data = new JSONObject();
        int callbackId = jsCallMessage.getCallbackId();
        try {
            JSONObject jsonObject = jsCallMessage.getArgs();
            // getArgs can be null, in which case this call throws and the catch answers with code
            // -1. A missing key gives an empty string, which falls to the default branch.
            String envParamName = jsonObject.optString("key");
            LogHelper.i(TAG, "getEnvParameter key=" + envParamName + ", callbackId=" + callbackId);
            // The application context is used for the lookups below, so they do not depend on the
            // WebView's own context.
            Context context = AppContextHelper.appContext();
            // The reply echoes the requested name as its only field; for example, key model yields
            // an object whose model field is Build.MODEL.
            switch (envParamName) {
                case "gameId": {
                    data.put(envParamName, PersistStore.get("ft_game_id"));
                    break;
                }
                case "ch": {
                    data.put(envParamName, FTGameSdk.getChannelId(context));
                    break;
                }
                case "subCh": {
                    data.put(envParamName, SubChannelReader.getSubChannelId(context));
                    break;
                }
                case "sdkVer": {
                    data.put(envParamName, FTGameSdk.getVersion());
                    break;
                }
                case "sdkName": {
                    data.put(envParamName, FTGameSdk.getSdkName());
                    break;
                }
                case "utdid": {
                    data.put(envParamName, UTDevice.getUtdid(context));
                    break;
                }
                case "model": {
                    data.put(envParamName, Build.MODEL);
                    break;
                }
                case "fr": {
                    data.put(envParamName, "API Level-" + Build.VERSION.SDK);
                    break;
                }
                // os and platform are aliases that both report android.
                case "os":
                case "platform": {
                    data.put(envParamName, "android");
                    break;
                }
                case "userid" : {
                    data.put(envParamName, PersistStore.get("ft_user_id"));
                    break;
                }
                case "si" : {
                    // Read from the reserved preference group with an empty-string default, so an
                    // unset value still appears as a field in the reply.
                    data.put(envParamName, Prefs.RESERVERD.get("cn.dallevan.pref.si", ""));
                    break;
                }
                case "imei" : {
                    data.put(envParamName, DeviceUtil.getIMEI());
                    break;
                }
                case "imsi" : {
                    data.put(envParamName, DeviceUtil.getIMSI());
                    break;
                }
                case "mac" : {
                    data.put(envParamName, DeviceUtil.getMACAddress(AppContextHelper.appContext()));
                    break;
                }
                case "screen": {
                    data.put(envParamName, DeviceInfo.getScreenResolution(AppContextHelper.appContext()));
                    break;
                }
                case "net" : {
                    data.put(envParamName, NetworkUtil.getNetworkType().getName());
                    break;
                }
                // Unknown keys still succeed at the call level: the value is the marker
                // not_implement_error rather than a failing code.
                default: {
                    data.put(envParamName, "not_implement_error");
                }
            }
            jsCallResult.setData(data);
        } catch (Exception e) {
            e.printStackTrace();
            jsCallResult.setCode(-1);
            jsCallResult.setMessage(e.getMessage());
        }
        // 回调返回
        NativeJsCaller.callbackWithCode(webView, jsCallResult.toString(), callbackId);
    }

    /**
     * 检测app是否安装
     */
    public static void checkAppInstalled(WebView webView, JsCallProtocol.JsCallMessage jsCallMessage) {
        LogHelper.d(TAG, "检测测试是否安装");

        String pkgName = "";
        // With no args the package name stays empty, and the lookup below still runs.
        if (jsCallMessage.getArgs() != null) {
            pkgName = jsCallMessage.getArgs().optString("pkgName");
        }

        JsCallResult jsCallResult = new JsCallResult();
        PackageManager packageManager = webView.getContext().getPackageManager();
        try {
            // Only the exception matters here. A found package leaves the result's code untouched,
            // while NameNotFoundException marks it -1, which is how the page tells installed from
            // not installed.
            packageManager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            jsCallResult.setCode(-1);
            jsCallResult.setMessage(e.toString());

        }
        NativeJsCaller.callbackWithCode(webView, jsCallResult.toString(), jsCallMessage.getCallbackId());
    }

}
