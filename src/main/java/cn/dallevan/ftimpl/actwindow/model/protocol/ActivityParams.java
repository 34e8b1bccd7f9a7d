/*
 * Holds the request fields for one activity call. init() copies the token, server, role and
 * activity ID out of an SDKParams map. The @Expose and @SerializedName annotations decide which
 * fields Gson writes to JSON and under which keys, and the key constants are shared by both. A key
 * missing from the map leaves its string field null and activeId at 0.
 */
package cn.dallevan.ftimpl.actwindow.model.protocol;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.ProtocolRequest;

public class ActivityParams extends ProtocolRequest {

    public static final String TOKEN_KEY = "token";
    public static final String SERVER_ID_KEY = "serverId";
    public static final String ROLE_ID_KEY = "roleId";
    public static final String ACTIVE_ID_KEY = "activeId";

    @Expose//根据该注解来生成json
    @SerializedName(TOKEN_KEY)
    private String token;

    @Expose//根据该注解来生成json
    @SerializedName(SERVER_ID_KEY)
    //所属区服
    private String serverId;

    @Expose//根据该注解来生成json
    @SerializedName(ROLE_ID_KEY)
    //角色ID
    private String roleId;

    @Expose//根据该注解来生成json
    @SerializedName(ACTIVE_ID_KEY)
    //活动ID
    private int activeId;


    /**
     * 从传入的参数中读取请求字段
     * @param data 请求参数
     */
    @Override
    public void init(SDKParams data) {
        // Each read uses the same key constant as the field's @SerializedName, so the input key
        // and the JSON key always match; change one constant and both sides move together.
        this.token = SDKParams.get(data, TOKEN_KEY, null);
        this.serverId = SDKParams.get(data, SERVER_ID_KEY, null);
        this.roleId = SDKParams.get(data, ROLE_ID_KEY, null);
        this.activeId = SDKParams.get(data, ACTIVE_ID_KEY, 0);
    }

}
