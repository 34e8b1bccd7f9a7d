package cn.dallevan.ftimpl.actwindow.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.ProtocolRequest;

/**
 * windows.config.check 的请求体
 */
public class WindowConfigRequest extends ProtocolRequest {

    public static final String CONFIG_CHECK_TIME_KEY = "configCheckTime";
    public static final String TOKEN_KEY = "token";
    public static final String SERVER_ID_KEY = "serverId";
    public static final String ROLE_ID_KEY = "roleId";

    @Expose
    @SerializedName(CONFIG_CHECK_TIME_KEY)
    private long configCheckTime;

    @Expose
    @SerializedName(TOKEN_KEY)
    private String token;

    @Expose
    @SerializedName(SERVER_ID_KEY)
    private String serverId;

    @Expose
    @SerializedName(ROLE_ID_KEY)
    private String roleId;

    @Override
    public void init(SDKParams data) {
        this.configCheckTime = SDKParams.get(data, CONFIG_CHECK_TIME_KEY, 0L);
        this.token = SDKParams.get(data, TOKEN_KEY, null);
        this.serverId = SDKParams.get(data, SERVER_ID_KEY, null);
        this.roleId = SDKParams.get(data, ROLE_ID_KEY, null);
    }
}
