/*
 * Reads the "securityKey" string from a protocol response's data object. parseData reports success
 * only for a non-empty value, and otherwise records the whole data object in InitStat as a failure
 * reason.
 */
package cn.dallevan.ftimpl.init.key;

import com.google.gson.JsonObject;
import cn.dallevan.base.stat.init.InitStat;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.BaseResponse;

/**
 * 解析Cp安全密钥响应包
 */
public class SecurityKeyParser extends BaseResponse {
    private static String logPrefix = "encryptKey#";
    /**
     * 安全key
     */
    private String securityKey;

    public SecurityKeyParser() {
    }

    @Override
    protected boolean parseData(JsonObject respData) {
        // A missing field gives fromJson a null element, which yields null and so counts as a
        // parse failure.
        securityKey = GsonUtil.gson().fromJson(respData.get("securityKey"), String.class);
        boolean isParseOK = securityKey != null && !securityKey.isEmpty();
        if (!isParseOK) {
            InitStat.addFailReason(logPrefix + "parseData response invalid:" + respData.toString());
        }
        return isParseOK;
    }

    public String getSecurityKey() {
        return securityKey;
    }
}
