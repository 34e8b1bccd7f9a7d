/*
 * Returns the stored login token together with the current role's zone and role fields to the
 * page. It replies with code -1 when the token or the role record is absent. Both are read from
 * persisted values, so the reply reflects the last values saved under these keys.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.protocol.JsCallProtocol;
import cn.dallevan.ftimpl.h5.protocol.JsCallResult;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GetRoleData {

    private static final String TAG = "H5GetRoleData";

    private static void logDebug(String log) {
        LogHelper.d(TAG, log);
    }

    /**
     * 获取角色相关信息
     */
    public static void getRoleData(WebView webView, JsCallProtocol.JsCallMessage jsCallMessage) {
        JsCallResult jsCallResult = new JsCallResult();
        JSONObject data = new JSONObject();
        try {
            String token = PersistStore.getOrDefault("ft_token", null);
            RoleInfo roledata = PersistStore.getOrDefault("ft_role_data", null);
            // The token is checked first, so when both are missing the message is token is null.
            if (StringUtil.isEmpty(token)) {
                jsCallResult.setCode(-1);
                jsCallResult.setMessage("token is null");
            } else if (roledata == null) {
                jsCallResult.setCode(-1);
                jsCallResult.setMessage("roledata is null");
            } else {
                // Role fields are put only when both checks pass, so the data is either complete
                // or absent.
                data.put("token", token);
                data.put("zoneId", roledata.getZoneId());
                data.put("zoneName", roledata.getZoneName());
                data.put("roleId", roledata.getRoleId());
                data.put("roleName", roledata.getRoleName());
                jsCallResult.setData(data);
            }
        } catch (JSONException e) {
            jsCallResult.setCode(-1);
            jsCallResult.setMessage(e.getMessage());
        }
        // 回调返回
        NativeJsCaller.callbackWithCode(webView, jsCallResult.toString(), jsCallMessage.getCallbackId());
    }

}
