package cn.dallevan.scan.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 扫码支付订单详情: PC 端下的订单与其角色
 */
public class OrderPayload {
	@Expose @SerializedName("order") public Order order;

	@Expose @SerializedName("role") public Role role;

	public static class Order {
		@Expose @SerializedName("cpOrderId") public String cpOrderId;
		@Expose @SerializedName("amount") public int amount;
		@Expose @SerializedName("payCallbackUrl") public String payCallbackUrl;
		@Expose @SerializedName("payCallbackParams") public String payCallbackParams;
		@Expose @SerializedName("productName") public String productName;
		@Expose @SerializedName("productId") public String productId;
		@Expose @SerializedName("productDescribe") public String productDescribe;
	}

	public static class Role {
		@Expose @SerializedName("roleId") public String roleId;
		@Expose @SerializedName("roleName") public String roleName;
		@Expose @SerializedName("roleLevel") public String roleLevel;
		@Expose @SerializedName("zoneId") public String zoneId;
		@Expose @SerializedName("zoneName") public String zoneName;
		@Expose @SerializedName("unionId") public String unionId;
		@Expose @SerializedName("unionName") public String unionName;
		@Expose @SerializedName("gameMoney") public String gameMoney;
		@Expose @SerializedName("gender") public String gender;
		@Expose @SerializedName("professionId") public String professionId;
		@Expose @SerializedName("professionName") public String professionName;
		@Expose @SerializedName("powerValue") public String powerValue;
		@Expose @SerializedName("vipLevel") public String vipLevel;
		@Expose @SerializedName("unionTitleId") public String unionTitleId;
		@Expose @SerializedName("unionTitleName") public String unionTitleName;
		@Expose @SerializedName("friendList") public String friendList;
		@Expose @SerializedName("createTime") public String createTime;
	}
}
