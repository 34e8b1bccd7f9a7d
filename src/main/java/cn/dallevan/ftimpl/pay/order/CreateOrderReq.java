/*
 * Builds the body of the order-creation request from the call's SDKParams and from values
 * persisted earlier in PersistStore. init fills the exposed fields, and missing params fall back
 * to empty strings or 0. Product values are wrapped into a ProductInfo. Role data comes either
 * from a PC-supplied object or from the stored role record, converted by RoleInfo's copying
 * constructor.
 */
package cn.dallevan.ftimpl.pay.order;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.protocol.ProtocolRequest;

/**
 * 下单请求 pay.order.create
 */
public class CreateOrderReq extends ProtocolRequest {
	/**
	 * 用户token
	 */
	@Expose @SerializedName("token") private String token;

	/**
	 * cp订单号
	 */
	@Expose @SerializedName("cpOrderId") private String cpOrderId;

	/**
	 * 金额
	 */
	@Expose @SerializedName("amount") private int amount;

	/**
	 * cp回调地址
	 */
	@Expose @SerializedName("callbackUrl") private String callbackUrl;

	/**
	 * cp订单参数
	 */
	@Expose @SerializedName("cpOrderParam") private String cpOrderParam;

	/**
	 * 渠道sdk版本号
	 */
	@Expose @SerializedName("channelSDKVe") private String channelSdkVersion;

	/**
	 * 支付类型
	 */
	@Expose @SerializedName("payType") private int payType;

	/**
	 * 角色信息
	 */
	@Expose @SerializedName("roleInfo") private RoleInfo roleInfo;

	/**
	 * 透传参数 即clientOrderEx对应json串
	 */
	@Expose @SerializedName("clientOrderEx") private JsonObject clientOrderEx;

	/**
	 * 下单来源
	 */
	@Expose @SerializedName("orderSrc") private String orderSrc;

	/**
	 * 计费产品
	 */
	@Expose @SerializedName("productInfo") private ProductInfo productInfo;

	private String productId;
	private String productName;
	private String productDescribe;

	/* (non-Javadoc)
	 * @see cn.dallevan.ftimpl.protocol.ProtocolRequest#init(cn.dallevan.base.param.SDKParams)
	 */
	@Override
	public void init(SDKParams params) {
		// Token and channel SDK version are taken from PersistStore as stored, with no default
		// applied here.
		String token = (String) PersistStore.get("ft_token");
		this.token = token;
		this.cpOrderId = SDKParams.get(params, "cpOrderId", "");
		this.amount = SDKParams.get(params, "amount", 0);

		// callbackUrl reads the payCallbackURL key and cpOrderParam reads the payCallbackParams
		// key; both default to an empty string.
		this.callbackUrl = SDKParams.get(params, "payCallbackURL", "");
		this.cpOrderParam = SDKParams.get(params, "payCallbackParams", "");

		this.channelSdkVersion = (String) PersistStore.get("ft_channel_ver");

		// payType falls back to 0 when no pay type has been persisted.
		this.payType = PersistStore.getOrDefault("ft_pay_type", 0);
		this.productName = SDKParams.get(params, "payProductName", "");
		this.productDescribe = SDKParams.get(params, "payProductDescribe", "");
		this.productId = SDKParams.get(params, "payProductID", "");
		this.productInfo=new ProductInfo(productId, productName, productDescribe);
		// A non-null pcRoleInfo marks a PC request: the object is sent as is and orderSrc becomes
		// "pc". Otherwise orderSrc stays unset, and the role comes from the persisted record, or
		// is null if there is none.
		RoleInfo role = SDKParams.get(params, "pcRoleInfo", null);
		//pc端请求，则直接取参数
		if (role != null) {
			roleInfo = role;
			orderSrc = "pc";
		} else {
			cn.dallevan.base.role.RoleInfo rinfo = PersistStore.getOrDefault("ft_role_data", null);
			if(rinfo!=null)
			{
				roleInfo=new RoleInfo(rinfo);
			}	
			else
			{
				roleInfo = null;
			}
		}
		
		// clientOrderEx is parsed into a JsonObject only for non-empty text. Otherwise the field
		// keeps its prior value, which is null on a fresh request.
		String json = SDKParams.get(params, "clientOrderEx", "");
		if (!StringUtil.isEmpty(json)) {
			LogHelper.d("CreateOrderReq",json);
			clientOrderEx = GsonUtil.toJsonObject(json);
		}
	}
	/**
	 * 角色信息
	 */
	public static class RoleInfo {
		public RoleInfo(){}
		/**
		 * Copies the base role record field by field; the zone id and zone name become serverId
		 * and serverName.
		 */
		public RoleInfo(cn.dallevan.base.role.RoleInfo rInfo) {
			roleId = rInfo.getRoleId();
			roleName = rInfo.getRoleName();
			roleLevel = rInfo.getRoleLevel();
			serverId = rInfo.getZoneId();
			serverName = rInfo.getZoneName();
			gameMoney = rInfo.getGameMoney();
			unionId = rInfo.getRoleUnionId();
			unionName = rInfo.getUnionName();
			gender = rInfo.getRoleGender();
			powerValue = rInfo.getRolePowerValue();
			vipLevel = rInfo.getRoleVipLevel();
			roleCreateTime = rInfo.getRoleCreateTime();
		}
		//角色id
		@Expose @SerializedName("roleId") public String roleId;
		//角色名称
		@Expose @SerializedName("roleName") public String roleName;
		
		//角色等级
		@Expose @SerializedName("roleLevel") public String roleLevel;

		//服务器ID
		@Expose @SerializedName("serverId") public String serverId;

		//服务器名称
		@Expose @SerializedName("serverName") public String serverName;
		
		//游戏币
		@Expose @SerializedName("gameMoney") public String gameMoney;
		
		//工会ID
		@Expose @SerializedName("unionId") public String unionId;
		
		//工会名称
		@Expose @SerializedName("unionName") public String unionName;
		//性别
		@Expose @SerializedName("gender") public String gender;
		//角色战力
		@Expose @SerializedName("powerValue") public String powerValue;
		//VIP等级
		@Expose @SerializedName("vipLevel") public String vipLevel;
		//角色创建时间
		@Expose @SerializedName("roleCreateTime") public String roleCreateTime;


	}
	/**
	 * 计费产品
	 */
	public class ProductInfo {
		//计费产品id
		@Expose @SerializedName("productId") public String productId;
		//计费产品名称
		@Expose @SerializedName("productName") public String productName;
		//计费产品描述
		@Expose @SerializedName("productDetail") public String productDetail;
		/**
		 * ProductInfo is an inner class, so it is created from a request instance, as init does.
		 * The product description fills productDetail.
		 */
		ProductInfo(String productId,String productName,String productDetail)
		{
			this.productId=productId;
			this.productName=productName;
			this.productDetail=productDetail;
		}

	}
}
