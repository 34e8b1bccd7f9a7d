package cn.dallevan.ftimpl.message.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.ProtocolRequest;

/**
 * msg.check 请求体, 字段取自 MsgPuller 传入的参数
 */
public class MessageCheckRequest extends ProtocolRequest {

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("serverId")
    private String serverId;

    @Expose
    @SerializedName("roleId")
    private String roleId;

    @Expose
    @SerializedName("scene")
    private int scene;

    @Override
    public void init(SDKParams data) {
        this.token = SDKParams.get(data, "token", null);
        this.serverId = SDKParams.get(data, "serverId", null);
        this.roleId = SDKParams.get(data, "roleId", null);
        this.scene = SDKParams.get(data, "scene", 0);
    }
}
