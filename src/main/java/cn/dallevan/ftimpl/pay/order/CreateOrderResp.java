/*
 * Parses the order-creation reply into OrderData, whose dsOrderId and ex PayHandler copies into
 * its params on success.
 */
package cn.dallevan.ftimpl.pay.order;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.BaseResponse;

/**
 * 下单响应
 */
public class CreateOrderResp extends BaseResponse {

	private OrderData data;

	/* (non-Javadoc)
	 * @see cn.dallevan.ftimpl.protocol.BaseResponse#parse(com.google.gson.JsonObject)
	 */
	@Override
	protected boolean parse(JsonObject jo) {
		data = GsonUtil.gson().fromJson(jo, OrderData.class);
		if (data != null) {
			// ex is set again from the raw object. getAsJsonObject gives null when the key is
			// absent, so ex is null when the server sends none.
			data.setEx(jo.getAsJsonObject("ex"));
		}
		// Parsing counts as successful whenever Gson produced an object.
		return data != null;
	}

	public OrderData getData() {
		return data;
	}
	
	public static class OrderData {
		/**
		 * 我方订单号
		 */
		@Expose @SerializedName("dsOrderId")
		private String dsOrderId;

		/**
		 * 扩展字段，服务端没传时，对象为null
		 */
		@Expose @SerializedName("ex")
		private JsonObject ex;

		public String getDsOrderId() {
			return dsOrderId;
		}

		/**
		 * @return the ex
		 */
		public JsonObject getEx() {
			return ex;
		}

		/**
		 * 设置ex
		 * @param ex
		 */
		public void setEx(JsonObject ex) {
			this.ex = ex;
		}

	}
}
