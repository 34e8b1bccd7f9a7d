// Stand-in for the UMeng analytics SDK com.umeng.analytics.MobclickAgent (outside code): events
// go to the log instead of an analytics server.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, eventId + " " + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i(TAG, eventId + " " + map);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getName());
	}

	public static void reportError(Context context, String error) {
		Log.e(TAG, error);
	}
}
