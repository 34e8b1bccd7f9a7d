package cn.uc.gamesdk.log;

import android.content.Context;
import android.util.Log;

import cn.tornevia.sdk.shell.util.IoUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {
	private static final String TAG = Logger.class.getSimpleName();
	private static final String FAILED_LOG_DIR = "sdklog";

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
		Context context = Logger2.context;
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
