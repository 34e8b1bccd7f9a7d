package cn.dallevan.scan.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.ProtocolRequest;

/**
 * 扫码登录请求 account.qrcode.login: 确认 PC 端二维码 (uuid) 的登录
 */
public class QrLoginRequest extends ProtocolRequest {
	@Expose @SerializedName("cpInfo") private String cpInfo;

	@Expose @SerializedName("uuid") private String uuid;

	@Expose @SerializedName("token") private String token;

	@Override
	public void init(SDKParams params) {
		cpInfo = SDKParams.get(params, "cpInfo", null);
		uuid = SDKParams.get(params, "uuid", null);
		token = SDKParams.get(params, "token", null);
	}
}
