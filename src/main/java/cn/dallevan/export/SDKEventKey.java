package cn.dallevan.export;

/**
 * Codes of the events the game SDK publishes to the game (see SDKEventReceiver).
 */
public class SDKEventKey {
	public static final int ON_INIT_SUCC = 1;
	public static final int ON_INIT_FAILED = 2;
	/** payload: SDKParams {token, userId, ex} */
	public static final int ON_LOGIN_SUCC = 3;
	/** payload: the failure text */
	public static final int ON_LOGIN_FAILED = 4;
	public static final int ON_LOGOUT_SUCC = 5;
	/** payload: SDKParams of the order */
	public static final int ON_PAY_SUCC = 6;
	/** payload: SDKParams {payFailedMsg, ...} */
	public static final int ON_PAY_FAILED = 7;
	public static final int ON_EXIT_SUCC = 8;
	public static final int ON_EXIT_CANCELED = 9;
	/** payload: api name, SDKParams */
	public static final int ON_CALL_SUCC = 10;
	/** payload: api name, code, reason */
	public static final int ON_CALL_FAILED = 11;
	/** payload: SDKParams of the red-dot flags */
	public static final int ON_RED_DOT_CHANGED = 12;
	/** payload: SDKParams {pageName, pageState, hasPaySuccessInMall} */
	public static final int ON_PAGE_STATE_CHANGED = 13;
	public static final int ON_ANTI_ADDICTION_EXIT = 14;
}
