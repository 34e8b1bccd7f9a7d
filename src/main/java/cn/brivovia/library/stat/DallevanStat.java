/*
 * Times and reports the init, login and exit steps of a login flow to the "ctDallevan" WA
 * category. reportInit and reportLogin stamp a start time, and the matching result methods report
 * the elapsed milliseconds since that stamp.
 */
package cn.brivovia.library.stat;

import cn.brivovia.library.stat.wa.WaEventBuilder;
import cn.brivovia.library.stat.wa.WaSender;

public class DallevanStat {

	/**
	 * Suggested values for the result arguments; the methods send whatever int they get as text.
	 */
	public static final int resultSuccess = 0;
	public static final int resultFailed = -1;
	public static final int resultCancelled = -2;

	public static final String keyMsg = "msg";

	private static final String initEvent = "act_dallevan_init";
	private static final String initResultEvent = "act_dallevan_init_result";

	private static final String loginEvent = "act_dallevan_login";
	private static final String loginResultEvent = "act_dallevan_login_result";

	private static final String exitEvent = "act_dallevan_exit";

	private static final String keyResult = "result";
	private static final String keyDuration = "duration";
	private static final String keyToken = "token";

	/**
	 * Shared by both flows, so a result's duration runs from whichever of reportInit or
	 * reportLogin ran last; if neither ran, it stays 0 and the duration equals the current epoch
	 * milliseconds.
	 */
	private static long startTime = 0;

	public static void reportInit() {
		startTime = System.currentTimeMillis();
		WaSender.sendEvent("ctDallevan", WaEventBuilder.createEvent(initEvent));
	}

	public static void reportInitResult(int result, String msg) {
		WaEventBuilder eb = WaEventBuilder.createEvent(initResultEvent);
		eb.addParam(keyResult, String.valueOf(result));
		eb.addParam(keyMsg, msg);
		eb.addParam(keyDuration, String.valueOf(System.currentTimeMillis() - startTime));
		WaSender.sendEvent("ctDallevan", eb);
	}

	public static void reportLogin() {
		startTime = System.currentTimeMillis();
		WaSender.sendEvent("ctDallevan", WaEventBuilder.createEvent(loginEvent));
	}

	public static void reportLoginResult(int result, String token, String msg) {
		WaEventBuilder eb = WaEventBuilder.createEvent(loginResultEvent);
		eb.addParam(keyResult, String.valueOf(result));
		eb.addParam(keyMsg, msg);
		eb.addParam(keyToken, token);
		eb.addParam(keyDuration, String.valueOf(System.currentTimeMillis() - startTime));
		WaSender.sendEvent("ctDallevan", eb);
	}

	public static void reportExit(int result) {
		WaEventBuilder eb = WaEventBuilder.createEvent(exitEvent);
		eb.addParam(keyResult, String.valueOf(result));
		WaSender.sendEvent("ctDallevan", eb);
	}
}
