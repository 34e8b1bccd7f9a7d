// Stand-in for the sign-in/pay SDK's cn.tornevia.sdk.shell.util.DebugInfo (outside code):
// a snapshot of device and memory facts, and its one-line text for error reports.
package cn.tornevia.sdk.shell.util;

import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DebugInfo {
	private DebugInfo() {
	}

	public static Map<String, String> collect() {
		Runtime runtime = Runtime.getRuntime();
		Map<String, String> info = new LinkedHashMap<String, String>();
		info.put("model", Build.MODEL);
		info.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
		info.put("freeMemory", String.valueOf(runtime.freeMemory()));
		info.put("totalMemory", String.valueOf(runtime.totalMemory()));
		info.put("maxMemory", String.valueOf(runtime.maxMemory()));
		return info;
	}

	public static String describe(Map<String, String> info) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : info.entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append(';');
		}
		return sb.toString();
	}
}
