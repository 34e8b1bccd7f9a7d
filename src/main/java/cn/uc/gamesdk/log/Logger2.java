package cn.uc.gamesdk.log;

import android.content.Context;
import android.util.Log;

import cn.tornevia.sdk.shell.param.Params;

import java.util.Map;

public class Logger2 {
	static volatile Context context;
	private static volatile String version = "";

	public static void init(Context ctx, String ver) {
		context = ctx.getApplicationContext();
		version = ver;
	}

	public static void debug(String tag, String methodName, String message) {
		Logger.print(tag, methodName, message);
	}

	public static void info(String tag, String methodName, String message) {
		Log.i(tag, methodName + ": " + message);
	}

	public static void warn(String tag, String methodName, String message, Exception e) {
		Log.w(tag, methodName + ": " + message, e);
	}

	/** Errors are printed and also uploaded, with the level as the log level. */
	public static void error(String tag, String methodName, String message, Exception e, int level) {
		Logger.printError(tag, methodName, message, e);
		LogUploader.logMessage(String.valueOf(level), tag + "." + methodName + ": " + message + (e != null ? " " + e : ""));
	}

	public static void stat(int code) {
		uploadStat(code, new Params());
	}

	public static void stat(int code, long duration) {
		Params params = new Params();
		params.put("duration", duration);
		uploadStat(code, params);
	}

	public static void stat(int code, Map<String, String> values) {
		Params params = new Params();
		if (values != null) {
			params.putAll(values);
		}
		uploadStat(code, params);
	}

	private static void uploadStat(int code, Params params) {
		params.put("code", code);
		params.put("ver", version);
		LogUploader.uploadLog(params);
	}
}
