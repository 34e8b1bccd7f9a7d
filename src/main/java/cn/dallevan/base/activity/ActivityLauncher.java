/*
 * Starts Activities and reports success as a boolean instead of throwing. A plugin Activity is
 * started through ProxyActivity, with an intent that carries the bridge class, the target class,
 * the package and any caller arguments as extras. startPluginActivity launches it from the
 * application context. startPluginActivityForResult launches from a caller Activity with the
 * new-task flag removed.
 */
package cn.dallevan.base.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import cn.dallevan.base.activity.proxy.BridgeActivity;
import cn.dallevan.base.utils.AppContextHelper;

/**
 * 启动Activity的辅助方法
 *
 */
public class ActivityLauncher {
	/**
	 * 启动一个代理Activity加载插件的Activity
	 */
	public static boolean startPluginActivity(String packageName, String targetClassName, Bundle args) {
		// Any Throwable, including one raised while building the intent, turns into a false
		// result.
		boolean succ = true;
		try {
			succ = startIntentSafely(buildProxyIntent(packageName, targetClassName, args));
		} catch (Throwable e) {
			e.printStackTrace();
			succ = false;
		}
		return succ;
	}
	
	/**
	 * Returns false for a null context or intent. Only ActivityNotFoundException is caught; other
	 * exceptions reach the caller.
	 */
	public static boolean startActivitySafely(Context context, Intent intent) {
		boolean succ = false;
		if (context != null && intent != null) {
			try {
				context.startActivity(intent);
				succ = true;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		return succ;
	}
	
	public static boolean startPluginActivityForResult(Activity activity, int requestCode,
													   String packageName, String targetClassName, Bundle args) {
		Intent intent = buildProxyIntent(packageName, targetClassName, args);
		// Clears only FLAG_ACTIVITY_NEW_TASK and keeps NO_ANIMATION; Android delivers an immediate
		// canceled result when a result-seeking launch opens a new task.
		intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
		return startActivityForResultSafely(activity, requestCode, intent);
	}
	
	public static boolean startActivityForResultSafely(Activity activity, int requestCode, Intent intent) {
		boolean succ = false;
		if (activity != null && intent != null) {
			try {
				activity.startActivityForResult(intent, requestCode);
				succ = true;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		return succ;
	}

	public static boolean startIntentSafely(Intent intent) {
		return startActivitySafely(AppContextHelper.appContext(), intent);
	}

	private static Intent buildProxyIntent(String packageName, String targetClassName, Bundle args) {
		Intent intent = new Intent();
		// NEW_TASK is needed because startIntentSafely launches from the application context
		// rather than an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("className", BridgeActivity.class.getName());
		intent.putExtra("targetClassName", targetClassName);
		intent.putExtra("packageName", packageName);
		intent.putExtra("followTopActivityFullScreen", true);
		if (args != null) {
			// Caller args are copied after the defaults, so a key such as className or
			// followTopActivityFullScreen in args replaces the default value.
			intent.putExtras(args);
		}
		putFullScreenExtra(intent, args);
		intent.setClassName(AppContextHelper.appContext(), "cn.dallevan.base.activity.proxy.ProxyActivity");
		return intent;
	}

	private static void putFullScreenExtra(Intent intent, Bundle args) {
		// With null args the default true stays; when args already set the key, the caller's value
		// stays. Otherwise the value copies the current top Activity's fullscreen flag, and stays
		// true if no Activity is found.
		if (args == null || args.containsKey("followTopActivityFullScreen")) {
			return;
		}

		Activity activity = ActivityDetector.findCurrentActivity();
		if (activity != null) {
			intent.putExtra("followTopActivityFullScreen", isFullScreen(activity));
		}
	}

	public static boolean isFullScreen(Activity activity) {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
				!= 0;
	}
}
