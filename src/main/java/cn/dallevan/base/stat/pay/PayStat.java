/*
 * Reports payment statistics on the REMOTE_PAY_TECH event. reportPayStart sends a success marker.
 * reportPayFailed sends a failure with the message, sub code, sub message and full parameter text
 * from the result, and logs a warning.
 */
package cn.dallevan.base.stat.pay;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.log.channel.ChannelBizStat;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.NetworkUtil;

/**
 * 支付相关状态统计
 *
 */
public class PayStat {
	private static final String TAG = "stat#pay";

	public static void reportPayStart(){
		LogHelper.stat(ChannelBizStat.REMOTE_PAY_TECH).markSuccess().stat2();
	}

	public static void reportPayFailed(SDKParams result){
		String msg = "";
		String subMsg = "";
		// Stays null when result is null, and every default below is then kept.
		String extInfo = null;
		int subCode = -1;
		if (result != null) {
			msg = result.get("payFailedMsg", "");
			subCode = result.get("subCode", -1);
			subMsg = result.get("subMsg", "");
			extInfo = result.toString();
		} else {
			// Without result parameters, subCode stays -1, subMsg stays empty and extInfo stays
			// null.
			msg = "pay params is null!";
		}

		LogHelper.stat(ChannelBizStat.REMOTE_PAY_TECH)
				.putExtra("netType", NetworkUtil.getNetworkType().getName())
				.putExtra("reason", String.valueOf(msg))
				.putExtra("subCode", String.valueOf(subCode))
				.putExtra("subMsg", subMsg)
				.putExtra("extInfo", extInfo)
				.markFail().stat2();
		LogHelper.w(TAG, "channelPayFailed errMsg:"+msg+", subCode:"+subCode+", subMsg:"+subMsg);
	}

}
