/*
 * Turns the JSON string of a scanned order into a pair: order parameters (first) and role info
 * (second) for the payment call. Each half is null when its JSON section is absent. Both are null
 * for an empty string, for a JSON null, or for text Gson rejects, so callers must check first
 * before paying. Empty role fields get fixed defaults, so the role setters never receive null.
 */
package cn.dallevan.scan.adapter;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonSyntaxException;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.utils.GsonUtil;

public class PayOrderParser {
    /**
     * Bad JSON never escapes this method: the JsonSyntaxException is caught and the pair built so
     * far is returned, which is still (null, null) at that point.
     */
    public static Pair<SDKParams, RoleInfo> parse(String dataStr) {
        SDKParams params = null;
        RoleInfo roleInfo = null;

        if (TextUtils.isEmpty(dataStr)) {
            return new Pair<SDKParams, RoleInfo>(params, roleInfo);
        }

        try {
            OrderPayload payload = GsonUtil.gson().fromJson(dataStr, OrderPayload.class);
            // Gson can return null instead of an object, for example for the literal text null, so
            // this guards the field reads below.
            if (payload == null) {
                return new Pair<SDKParams, RoleInfo>(params, roleInfo);
            }

            if (payload.order != null) {
                params = new SDKParams();
                // Order values are copied without defaults, so a missing field is stored as
                // whatever Gson left in the payload object.
                params.put("cpOrderId", payload.order.cpOrderId);
                params.put("amount", payload.order.amount);
                params.put("payCallbackURL", payload.order.payCallbackUrl);
                params.put("payCallbackParams", payload.order.payCallbackParams);
                params.put("payProductName", payload.order.productName);
                params.put("payProductID", payload.order.productId);
                params.put("payProductDescribe", payload.order.productDescribe);
            }

            if (payload.role != null) {
                roleInfo = new RoleInfo();
                roleInfo.setRoleId(payload.role.roleId);
                roleInfo.setRoleName(payload.role.roleName);
                roleInfo.setRoleLevel(payload.role.roleLevel);
                roleInfo.setZoneId(payload.role.zoneId);
                roleInfo.setZoneName(payload.role.zoneName);
                // From here on, empty role fields are replaced: ids, levels and numeric values
                // become "0", union name and game money become "", and the other text fields
                // become a fixed placeholder string.
                roleInfo.setRoleUnionId(TextUtils.isEmpty(payload.role.unionId) ? "0" : payload.role.unionId);
                roleInfo.setUnionName(TextUtils.isEmpty(payload.role.unionName) ? "" : payload.role.unionName);
                roleInfo.setGameMoney(TextUtils.isEmpty(payload.role.gameMoney) ? "" : payload.role.gameMoney);
                roleInfo.setRoleGender(TextUtils.isEmpty(payload.role.gender) ? "无" : payload.role.gender);
                roleInfo.setRoleProfessionId(TextUtils.isEmpty(payload.role.professionId) ? "0" : payload.role.professionId);
                roleInfo.setRoleProfessionName(TextUtils.isEmpty(payload.role.professionName) ? "无" : payload.role.professionName);
                roleInfo.setRolePowerValue(TextUtils.isEmpty(payload.role.powerValue) ? "0" : payload.role.powerValue);
                roleInfo.setRoleVipLevel(TextUtils.isEmpty(payload.role.vipLevel) ? "0" : payload.role.vipLevel);
                roleInfo.setRoleUnionTitleId(TextUtils.isEmpty(payload.role.unionTitleId) ? "0" : payload.role.unionTitleId);
                roleInfo.setRoleUnionTitleName(TextUtils.isEmpty(payload.role.unionTitleName) ? "无" : payload.role.unionTitleName);
                roleInfo.setRoleFriendList(TextUtils.isEmpty(payload.role.friendList) ? "无" : payload.role.friendList);
                // A missing creation time falls back to the current time in whole seconds, e.g.
                // 1700000000999 ms / 1000 gives "1700000000".
                roleInfo.setRoleCreateTime(TextUtils.isEmpty(payload.role.createTime) ? String.valueOf(System.currentTimeMillis() / 1000) : payload.role.createTime);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return new Pair<SDKParams, RoleInfo>(params, roleInfo);
    }
}
