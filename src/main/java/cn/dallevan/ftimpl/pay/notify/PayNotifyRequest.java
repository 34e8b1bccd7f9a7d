package cn.dallevan.ftimpl.pay.notify;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.ProtocolRequest;

import java.util.Iterator;
import java.util.Map;

/**
 * 渠道支付到账通知 pay.notify.pay：用户 token 与渠道给出的支付参数 (文本与数值项)。
 */
public class PayNotifyRequest extends ProtocolRequest {

	@Expose @SerializedName("token") private String token;

	@Expose @SerializedName("payInfo") private JsonObject payInfo;

	@Override
	public void init(SDKParams params) {
		this.token = SDKParams.get(params, "token", null);
		payInfo = new JsonObject();
		Iterator<Map.Entry<String, Object>> it = params != null ? params.iterator() : null;
		while (it != null && it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			Object value = entry.getValue();
			// the activity and other objects put by the caller are not sent
			if ("token".equals(entry.getKey())) {
				continue;
			}
			if (value instanceof Number) {
				payInfo.addProperty(entry.getKey(), (Number) value);
			} else if (value instanceof String || value instanceof Boolean) {
				payInfo.addProperty(entry.getKey(), value.toString());
			}
		}
	}
}
