/*
 * Response for the token exchange. It maps the data section onto a LoginResult that TokenRefresher
 * reads.
 */
package cn.dallevan.ftimpl.login.token;

import com.google.gson.JsonObject;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.login.LoginResult;
import cn.dallevan.ftimpl.protocol.BaseResponse;

/**
 * token返回结果
 *
 */
public class TokenResponse extends BaseResponse {

    private LoginResult loginResult;

    @Override
    protected boolean parseData(JsonObject data) {
        loginResult = GsonUtil.gson().fromJson(data, LoginResult.class);
        // Always reports success, even when Gson yields null. getLoginResult can therefore return
        // null, which TokenRefresher checks before storing anything.
        return true;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }
}
