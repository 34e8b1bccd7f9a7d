/*
 * Response for the login-extra request. Both the data and extra sections are mapped onto a
 * LoginResult, and parse success means Gson produced a non-null result.
 */
package cn.dallevan.ftimpl.login.extra;

import com.google.gson.JsonObject;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.login.LoginResult;
import cn.dallevan.ftimpl.protocol.BaseResponse;

public class LoginExtraResponse extends BaseResponse {


    private LoginResult loginResult;

    @Override
    protected boolean parseData(JsonObject data) {
        loginResult = GsonUtil.gson().fromJson(data, LoginResult.class);
        // 解析错误时返回false
        return null != loginResult;
    }

    @Override
    protected boolean parseExtra(JsonObject extra) {
        // Extra is parsed exactly like data. If both sections are parsed, whichever runs last
        // decides loginResult.
        return parseData(extra);
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }
}
