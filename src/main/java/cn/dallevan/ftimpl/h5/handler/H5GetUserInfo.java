/*
 * Two bridge calls about the signed-in user. getUserInfo returns the token and channel id, plus
 * role fields when a role is stored and real-name status when the SDK supplies it. handleAgreement
 * records that the current account agreed to the user agreement. getUserInfo needs only a token;
 * missing role or real-name data just leaves those fields out.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.export.RealNameInfo;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.protocol.JsCallProtocol;
import cn.dallevan.ftimpl.h5.protocol.JsCallResult;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GetUserInfo {

    private static final String TAG = "H5GetUserInfo";

    private static void logDebug(String log) {
        LogHelper.d(TAG, log);
    }

    /**
     * 获取用户、角色相关信息
     */
    public static void getUserInfo(WebView webView, JsCallProtocol.JsCallMessage jsCallMessage) {
        JsCallResult jsCallResult = new JsCallResult();
        JSONObject data = new JSONObject();
        try {
            String token = PersistStore.getOrDefault("ft_token", null);
            String channelId = PersistStore.getOrDefault("ft_channel_id", null);
            if (StringUtil.isEmpty(token)) {
                jsCallResult.setCode(-1);
                jsCallResult.setMessage("token is null");
            } else {
                data.put("token", token);
                // JSONObject.put with a null value removes the key, so a missing stored channel id
                // is simply absent from the reply.
                data.put("channelId", channelId);
                RoleInfo roledata = PersistStore.getOrDefault("ft_role_data", null);
                if (roledata != null) {
                    data.put("zoneId", roledata.getZoneId());
                    data.put("zoneName", roledata.getZoneName());
                    data.put("roleId", roledata.getRoleId());
                    data.put("roleName", roledata.getRoleName());
                }
                // 实名信息
                RealNameInfo realNameInfo = FTGameSdk.getRealNameInfo(webView.getContext());
                if (realNameInfo != null) {
                    JSONObject realNameInfoJsonObj = new JSONObject();
                    realNameInfoJsonObj.put("realNameStatus", realNameInfo.realNameStatus);
                    realNameInfoJsonObj.put("adultStatus", realNameInfo.adultStatus);
                    realNameInfoJsonObj.put("antiAddictionStatus", realNameInfo.antiAddictionStatus);
                    data.put("realNameInfo", realNameInfoJsonObj);
                }
                jsCallResult.setData(data);
            }
        } catch (JSONException e) {
            jsCallResult.setCode(-1);
            jsCallResult.setMessage(e.getMessage());
        }
        // 回调返回
        NativeJsCaller.callbackWithCode(webView, jsCallResult.toString(), jsCallMessage.getCallbackId());
    }

    /**
     * 处理用户协议，用户协议同意
     */
    public static void handleAgreement(WebView webView, JsCallProtocol.JsCallMessage jsCallMessage) {
        logDebug("用户协议受权");
        // These early returns end without any callback, so the page gets no reply when args or
        // operation is missing.
        if (jsCallMessage == null || jsCallMessage.getArgs() == null) {
            return;
        }

        JSONObject jsonObject = jsCallMessage.getArgs();
        String operation = jsonObject.optString("operation");
        if (StringUtil.isEmpty(operation)) {
            return;
        }

        JsCallResult jsCallResult = new JsCallResult();
        try {
            // Any operation other than agree is accepted silently and answered with an untouched
            // result.
            if ("agree".equals(operation)) {
                String userId = Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");
                // The flag is keyed per account, e.g. account id 42 stores userAgreement_42 =
                // true, so each account must agree separately.
                Prefs.put("userAgreement_" + userId, true);
                LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_AGREE);
            }
        } catch (Exception e) {
            jsCallResult.setCode(-1);
            jsCallResult.setMessage(e.getMessage());
        }
        // 回调返回
        NativeJsCaller.callbackWithCode(webView, jsCallResult.toString(), jsCallMessage.getCallbackId());
    }

}
