/*
 * Reports login statistics in two layers. startDsLogin opens an attempt and also starts the
 * channel timer. reportChLoginResult sends the channel result but keeps its duration and error for
 * later. reportDsLoginResult sends the overall result, including those channel values, the
 * duplicate counters and any sub error, and then resets everything. isBrush is set when a result
 * arrives without a matching start. All state is static and unsynchronized.
 */
package cn.dallevan.base.stat.login;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.log.channel.ChannelBizStat;
import cn.dallevan.base.utils.NetworkUtil;

/**
 * 登录相关状态统计，包括dup登录的时间统计
 *
 */
public class LoginStat {
	private static final String TAG = "stat#login";
	private static long dsLoginStartTime;
	private static long chLoginStartTime;
	private static long chCostTime;
	private static int dsDupCount;
	private static int chDupCount;
	private static String chErrorMsg;
	private static boolean isBrush = false;
	private static int dupLoginSuccCount = 0;
	private static long avgDupLoginCost = 0;
	private static long lastDupLoginTime = 0;
	/**
	 * Gap in milliseconds within which a repeated recordDupLogin call counts as a duplicate.
	 */
	private static int dupLoginWindow = 1000;
	private static int subCode = -1;
	private static String subMsg = "";
    private LogHelper.StatBuilder pendingStat;

	public static void startDsLogin() {
		// While an attempt is open, a repeated call is only counted, but startChLogin below still
		// runs and counts a channel duplicate too.
		if(dsLoginStartTime > 0){
			LogHelper.w(TAG + " >> invokeDsLogin call, is duplicate and return!");
			dsDupCount ++;
		} else {
			reset();
			dsLoginStartTime = System.currentTimeMillis();
			LogHelper.d(TAG + " >> invokeDsLogin add stat FT_LOCAL_LOGIN");
			LogHelper.statSucc(BizStat.FT_LOCAL_LOGIN);
		}

		startChLogin();
	}

	public static void startChLogin(){
		if(chLoginStartTime > 0){
			LogHelper.w(TAG + " >> invokeChLogin call, is duplicate and return!");
			chDupCount ++;
		} else {
			chLoginStartTime = System.currentTimeMillis();
			LogHelper.d(TAG + " >> invokeChLogin add stat LOCAL_LOGIN");
			LogHelper.statSucc(ChannelBizStat.LOCAL_LOGIN_TECH);
		}
	}

	/**
	 * Always reports a channel success with code 0; errorMsg is still recorded as chEx.
	 */
	public static void reportChLogin(String errorMsg){
        reportChLoginResult(true, 0, null, errorMsg);
	}



    /***
     * 渠道登录结果统计
     */
	public static void reportChLoginResult(boolean succ, int code, String msg, String errorMsg){
		// Nothing here resets state. chCostTime and chErrorMsg stay for the next
		// reportDsLoginResult, and isBrush stays true until that report resets it.
		if(chLoginStartTime == 0){
			isBrush = true;
		}

		chErrorMsg = errorMsg;
		chCostTime = chLoginStartTime > 0 ? (System.currentTimeMillis() - chLoginStartTime) : 0;
        LogHelper.StatBuilder stat = LogHelper.stat(ChannelBizStat.REMOTE_LOGIN_TECH)
                .putExtra("chCostTime", String.valueOf(chCostTime))
                .putExtra("chDupCount", String.valueOf(chDupCount))
                .putExtra("chEx", chErrorMsg)
                .putExtra("code", String.valueOf(code))
                .putExtra("netType", NetworkUtil.getNetworkType().getName())
                .putExtra("isBrush", String.valueOf(isBrush));
        if(succ){
            LogHelper.d(TAG + " >> chLoginResult REMOTE_LOGIN, success, costTime:"+chCostTime+", chDupCount:" + chDupCount+", sIsBrush:"+isBrush);
            stat.markSuccess();
        } else {
            LogHelper.d(TAG + " >> chLoginResult REMOTE_LOGIN, failed, costTime:"+chCostTime+", chDupCount:" + chDupCount+", sIsBrush:"+isBrush+", code:"+code+" , msg:" + msg);
            stat.putExtra("reason", msg).markFail();
        }
        stat.stat2();
    }

	/**
	 * lastDupLoginTime only moves when a call lands outside the window, so gaps are measured from
	 * the first call of a burst. Example: calls at 5000, 5400, 5900 and 6200 ms record gaps 400
	 * and 900 (count 2, avgDupLoginCost 900), and the call at 6200 starts a new base. Every call
	 * also reports a channel success.
	 */
	public static void recordDupLogin(){
		long currentTime = System.currentTimeMillis();
		long diff = currentTime - lastDupLoginTime;
		if(diff <= dupLoginWindow){
			avgDupLoginCost = diff;
			dupLoginSuccCount += 1;
		} else {
			lastDupLoginTime = currentTime;
		}
		reportChLogin("");
	}

    public static void reportDsLoginSuccess() {
        reportDsLoginResult(true, 0, null);
    }

    /***
     * 登录结果统计，上报后重置状态
     */
	public static void reportDsLoginResult(boolean succ, int code, String msg){
		long costTime = 0;
		if(dsLoginStartTime == 0) {
			//未有本端发起dslogin，标记刷机
			isBrush = true;
		}

		// costTime stays 0 when no dsLogin was started, the same case that sets isBrush above.
		if(dsLoginStartTime > 0) {
			costTime = System.currentTimeMillis() - dsLoginStartTime;
		}

		LogHelper.StatBuilder stat = LogHelper.stat(BizStat.FT_REMOTE_LOGIN)
				.putExtra("costTime", String.valueOf(costTime))
				.putExtra("dsDupCount", String.valueOf(dsDupCount))
				.putExtra("chDupCount", String.valueOf(chDupCount))
				.putExtra("isBrush", String.valueOf(isBrush))
				.putExtra("chCostTime", String.valueOf(chCostTime))
				.putExtra("chEx", chErrorMsg)
				.putExtra("dupLoginSuccCount", String.valueOf(dupLoginSuccCount))
				.putExtra("avgDupLoginCost", String.valueOf(avgDupLoginCost))
				.putExtra("netType", NetworkUtil.getNetworkType().getName())
				.putExtra("code", String.valueOf(code));
		if(succ){
			LogHelper.d(TAG + " >> dsLoginResult FT_REMOTE_LOGIN, success, costTime:"+costTime+", dupCount:" + dsDupCount+", sIsBrush:"+isBrush);
            stat.markSuccess();
        } else {
            // The sub error set by setSubError is sent only with a failure, and reset restores -1
            // and "" afterwards.
            stat.putExtra("reason", msg);
            stat.putExtra("subCode", String.valueOf(subCode));
            stat.putExtra("subMsg", subMsg);
            LogHelper.w(TAG + " >> dsLoginResult FT_REMOTE_LOGIN, failed, costTime:"+costTime+", dupCount:" + dsDupCount+", sIsBrush:"+isBrush+", code:"+code+" , msg:" + msg+", subCode:"+subCode+", desc:" + subMsg);
            stat.markFail();
        }
        stat.stat2();
        // Clears all counters, timers and flags, so the next startDsLogin opens a fresh attempt.
        reset();
    }


	/**
	 * Values are held until the next reportDsLoginResult, which sends them only on failure and
	 * then clears them.
	 */
	public static void setSubError(int subCode, String subMsg){
		LoginStat.subCode = subCode;
		LoginStat.subMsg = subMsg;
	}

	private static void reset(){
		dsLoginStartTime = 0;
		chLoginStartTime = 0;
		chCostTime = 0;
		dsDupCount = 0;
		chDupCount = 0;
		dupLoginSuccCount = 0;
		lastDupLoginTime = 0;
		avgDupLoginCost = 0;
		chErrorMsg = null;
		isBrush = false;
		subCode = -1;
		subMsg = "";
    }

}
