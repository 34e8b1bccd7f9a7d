package cn.uc.gamesdk.log;

/**
 * Whether SDK logs are collected; the state is also handed to the plug-in as "sdk_log_collect".
 * Collection is on: a log that cannot be sent is kept by Logger.
 */
public class LogCollector {
	private static final int STATE_ON = 1;

	public static int getState() {
		return STATE_ON;
	}

	public static boolean isEnabled() {
		return getState() == STATE_ON;
	}
}
