/*
 * Records one initialization attempt as statistics. start stamps the begin time and reports
 * START_INIT, and startChannel stamps the channel begin time. reportResult then sends one INIT
 * event with elapsed times, duplicate counts and network type, and resets the state. Repeated
 * starts while an attempt is open only increase counters. After a successful report, start and
 * startChannel are ignored for the life of the process. All state is static and unsynchronized.
 */
package cn.dallevan.base.stat.init;

import android.text.TextUtils;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.NetworkUtil;

/**
 * 初始化相关状态统计，连同Channel统计
 * 
 */
public class InitStat {
	private static final String TAG = "stat#init";
	private static long initStartTime;
	private static long channelStartTime;
	private static boolean isActive = false;
	private static int dupCount = 0;
	private static int dupChannelCount = 0;
	private static boolean hasInit = false;
	/**
	 * Reasons joined as "a|b|"; cleared by every reset.
	 */
	private static StringBuilder failReasons;
	static{
		failReasons = new StringBuilder();
	}

	public static void start(boolean isActive) {
		if (hasInit) {
			LogHelper.w(TAG + " >> invokeStat has init, return!");
			return;
		}
		
		// A non-zero begin time means an attempt is already open, so the call is counted as a
		// duplicate instead of restarting the clock.
		if (initStartTime > 0) {
			LogHelper.w(TAG + " >> invokeStat initting, is duplicate and return!");
			dupCount++;
			return;
		}
		
		// reset also clears fail reasons, so reasons added before start are dropped.
		reset();
		InitStat.isActive = isActive;
		initStartTime = System.currentTimeMillis();
		LogHelper.d(TAG + " >> stat START_INIT, isActive:"+ isActive);
		LogHelper.stat(BizStat.START_INIT)
			.putExtra("isActive", String.valueOf(isActive))
			.stat2();
	}

	public static void startChannel() {
		if (hasInit) {
			LogHelper.w(TAG + " >> chInvokeStat has init, return!");
			return;
		}

		if (channelStartTime > 0) {
			LogHelper.w(TAG + " >> chInvokeStat is initing, return!");
			dupChannelCount++;
			return;
		}

		LogHelper.d(TAG + " >> stat START_CHANNEL_INIT");
		channelStartTime = System.currentTimeMillis();
		LogHelper.stat(BizStat.START_CHANNEL_INIT).stat2();
	}

	public static void succeed() {
        reportResult(true, 0, null);
	}

    /***
     * 初始化统计：总耗时、渠道初始化耗时、dup统计
     */
    public static void reportResult(boolean succ, int code, String msg) {
        String isBrush = null;
        // A report with no open attempt, or one made after success, is still sent, but it carries
        // isBrush with the values it saw, for example "beginTime=0;hasInit=false".
        if (initStartTime == 0 || hasInit) {
            LogHelper.w(TAG + " >> resultStat, state err return, beginTime:"+initStartTime+", hasInit:"+hasInit);
            isBrush = "beginTime="+initStartTime+";hasInit="+hasInit;
        }
        long currentTime = System.currentTimeMillis();
        // Example: start at 1000 ms and report at 3500 ms gives costTime 2500; without a start it
        // is 0.
        long costTime = initStartTime > 0 ? (currentTime - initStartTime) : 0;
        long chCostTime = channelStartTime > 0 ? (currentTime - channelStartTime) : 0;
        LogHelper.StatBuilder stat = LogHelper.stat(BizStat.INIT)
                .putExtra("isActive", String.valueOf(isActive))
                .putExtra("costTime", String.valueOf(costTime))
                .putExtra("chCostTime", String.valueOf(chCostTime))
                .putExtra("dupCount", String.valueOf(dupCount))
                .putExtra("dupChCount", String.valueOf(dupChannelCount))
                .putExtra("netType", NetworkUtil.getNetworkType().getName())
                .putExtra("isBrush", isBrush)
                .putExtra("code", String.valueOf(code));
        if (succ) {
            LogHelper.d(TAG + " >> resultStat INIT, success, isActive:" + isActive + ", costTime:" + costTime+", dupCount:"+dupCount+", isBrush:"+isBrush);
            stat.markSuccess();
        } else {
            // The message is appended after any earlier addFailReason calls; for example "net"
            // then "timeout" reports "net|timeout|".
            addFailReason(msg);
            String reason = getFailReasons();
            stat.putExtra("reason", reason).markFail();
            LogHelper.w(TAG + " >> resultStat INIT, failed, isActive:" + isActive + ", costTime:" + costTime+", dupCount:"+dupCount+", code:"+code+" , msg:" + reason + ", isBrush:" + isBrush+", net:" + NetworkUtil.getNetworkType().getName());
        }
        stat.stat2();
        // Only success sets hasInit. A failure keeps it as it was and resets the timers, so a
        // later start opens a new attempt.
        hasInit = hasInit || succ;
        reset();
    }

	public static void addFailReason(String reason) {
		if(!TextUtils.isEmpty(reason)) {
			failReasons.append(reason).append("|");
		}
	}

	private static String getFailReasons() {
		return failReasons.toString();
	}

	private static void reset(){
		initStartTime = 0;
		isActive = false;
		dupCount = 0;
		channelStartTime = 0;
		dupChannelCount = 0;
		failReasons = new StringBuilder();
	}

}
