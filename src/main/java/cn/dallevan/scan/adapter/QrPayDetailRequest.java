package cn.dallevan.scan.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.ProtocolRequest;

/**
 * 扫码支付订单详情请求 pay.qrcode.queryDetail: 取 PC 端二维码 (uuid) 对应的订单与角色
 */
public class QrPayDetailRequest extends ProtocolRequest {
	@Expose @SerializedName("uuid") private String uuid;

	@Expose @SerializedName("token") private String token;

	@Override
	public void init(SDKParams params) {
		uuid = SDKParams.get(params, "uuid", null);
		token = SDKParams.get(params, "token", null);
	}
}
