package cn.dallevan.ftimpl.login.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.ProtocolRequest;

/**
 * token 刷新请求 token.exchange
 */
public class TokenExchangeRequest extends ProtocolRequest {

    @Expose
    @SerializedName("token")
    private String token;

    @Override
    public void init(SDKParams params) {
        this.token = SDKParams.get(params, "token", null);
    }
}
