/*
 * Builds a protocol request whose "ex" field carries the JSON taken from the objCheckLoginEx SDK
 * parameter.
 */
package cn.dallevan.ftimpl.login.extra;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.ProtocolRequest;

public class LoginExtra extends ProtocolRequest {


    @Expose
    @SerializedName("ex")
    private Object exObject;

    @Override
    public void init(SDKParams sdkParams) {
        String jsonString = SDKParams.get(sdkParams, "objCheckLoginEx", null);
        Check.d(jsonString != null);
        // The string is parsed into a JSON object, so Gson writes it as a nested object under "ex"
        // rather than as a quoted string.
        this.exObject = GsonUtil.toJsonObject(jsonString);
    }

}
