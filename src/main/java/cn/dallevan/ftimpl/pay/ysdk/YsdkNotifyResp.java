/*
 * Parses the reply to the pay.notify.pay request into YsdkData, whose balance and rate
 * PayHandler.notifyYsdkPay passes on to its listener.
 */
package cn.dallevan.ftimpl.pay.ysdk;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.BaseResponse;

public class YsdkNotifyResp extends BaseResponse {

	private YsdkData data;

	/* (non-Javadoc)
	 * @see cn.dallevan.ftimpl.protocol.BaseResponse#parse(com.google.gson.JsonObject)
	 */
	@Override
	protected boolean parse(JsonObject jo) {
		data = GsonUtil.gson().fromJson(jo, YsdkData.class);
		return data != null;
	}

	public YsdkData getData() {
		return data;
	}
	
	public static class YsdkData {
		/**
		 * Both fields are primitive ints, so a key missing from the reply leaves 0.
		 */
		@Expose @SerializedName("balance")
		private int balance;

		@Expose @SerializedName("rate")
		private int rate;

		public int getBalance() {
			return balance;
		}

		public int getRate() {
			return rate;
		}


	}
}
