/*
 * Collects a fixed set of device, channel, SDK and game version fields into one JSON object and
 * returns it to the page through the callback. Any exception while collecting drops the whole
 * object and replies with code -1 and the exception message.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import cn.dallevan.base.proguard.KeepMe;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.zip.SubChannelReader;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.protocol.JsCallProtocol;
import cn.dallevan.ftimpl.h5.protocol.JsCallResult;
import cn.dallevan.ta.utdid2.device.UTDevice;

import org.json.JSONObject;

/**
 * 获取设备信息
 *
 */
@KeepMe
public class H5GetDeviceInfo {

    private static final String TAG = "H5GetDeviceInfo";

    public static void getDeviceInfo(WebView webView, JsCallProtocol.JsCallMessage jsCallMessage) {
        JSONObject data = new JSONObject();
        int callbackId = jsCallMessage.getCallbackId();

        JsCallResult jsCallResult = new JsCallResult();

        try{
            Context context = webView.getContext();
            data.put("utdid", UTDevice.getUtdid(context));
            data.put("model", Build.MODEL);
            // Build.VERSION.SDK is the API level as a string, so a device at level 30 reports API
            // Level-30.
            data.put("fr", "API Level-" + Build.VERSION.SDK);
            data.put("brand", Build.BRAND);
            data.put("ch", FTGameSdk.getChannelId(context));
            data.put("subCh", SubChannelReader.getSubChannelId(context));
            data.put("sdkVer", FTGameSdk.getVersion());
            data.put("sdkName", FTGameSdk.getSdkName());
            data.put("appVer", PersistStore.getOrDefault("ft_game_ver_name", ""));
            // The version code is sent as a string; when nothing is stored, the default 0 becomes
            // "0".
            data.put("appVerCode", String.valueOf(PersistStore.getOrDefault("ft_game_ver_code", 0)));

            // Data is attached only after every field was put, so a partial object never reaches
            // the page.
            jsCallResult.setData(data);
        }catch (Exception e) {
            jsCallResult.setCode(-1);
            jsCallResult.setMessage(e.getMessage());
        }
        // 回调返回
        NativeJsCaller.callbackWithCode(webView, jsCallResult.toString(), callbackId);
    }
}
