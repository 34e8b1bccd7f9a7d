package cn.uc.gamesdk.log;

/**
 * Reports each step of the SDK init as a stat log: name "sdk_init", the step number, the time
 * since init started and, for errors, the reason as code.
 */
public class InitTracker {
	private static final String NAME = "sdk_init";

	private static volatile long startTime = System.currentTimeMillis();

	public static void onInitStart(long time) {
		startTime = time;
		report(1, "");
	}

	public static void onLoadStart() {
		report(2, "");
	}

	public static void onLoadSuccess() {
		report(3, "");
	}

	public static void onLoadError(String reason) {
		report(4, reason);
	}

	public static void onInitSuccess() {
		report(5, "");
	}

	public static void onInitFailed() {
		report(6, "");
	}

	public static void onInitError(String reason) {
		report(7, reason);
	}

	private static void report(int step, String code) {
		LogUploader.logStat(NAME, "cost=" + (System.currentTimeMillis() - startTime), code, step);
	}
}
