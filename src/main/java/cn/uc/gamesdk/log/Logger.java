package cn.uc.gamesdk.log;

import android.content.Context;
import android.util.Log;

import cn.tornevia.sdk.shell.param.Params;
import cn.tornevia.sdk.shell.util.IoUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

public class Logger {
	private static final String TAG = Logger.class.getSimpleName();
	private static final String FAILED_LOG_DIR = "sdklog";
	static volatile Context context;
	private static volatile String version = "";

	public static void init(Context ctx, String ver) {
		context = ctx.getApplicationContext();
		version = ver;
	}

	public static void debug(String tag, String methodName, String message) {
		print(tag, methodName, message);
	}

	public static void info(String tag, String methodName, String message) {
		Log.i(tag, methodName + ": " + message);
	}

	public static void warn(String tag, String methodName, String message, Exception e) {
		Log.w(tag, methodName + ": " + message, e);
	}

	/** Errors are printed and also uploaded, with the level as the log level. */
	public static void error(String tag, String methodName, String message, Exception e, int level) {
		printError(tag, methodName, message, e);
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

	public static void print(String tag, String methodName, String message) {
		Log.d(tag, methodName + ": " + message);
	}

	public static void printError(String tag, String methodName, String message, Throwable e) {
		Log.e(tag, methodName + ": " + message, e);
	}

	/**
	 * Keeps a log that could not be sent: one line per record in files/sdklog/log_&lt;type&gt;.txt.
	 */
	public static synchronized void saveFailedLog(int type, String content) {
		Context context = Logger.context;
		if (context == null) {
			print(TAG, "saveFailedLog", "no context, log dropped");
			return;
		}
		File dir = new File(context.getFilesDir(), FAILED_LOG_DIR);
		dir.mkdirs();
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, "log_" + type + ".txt"), true);
			writer.write(content);
			writer.write("\r\n");
		} catch (IOException e) {
			printError(TAG, "saveFailedLog", "", e);
		} finally {
			IoUtils.closeQuietly(writer);
		}
	}
}
