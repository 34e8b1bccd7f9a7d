// Stand-in for the sign-in/pay SDK's cn.tornevia.sdk.shell.ActivityHolder (outside code):
// keeps the game's current Activity without holding it alive.
package cn.tornevia.sdk.shell;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ActivityHolder {
	private static WeakReference<Activity> current = new WeakReference<Activity>(null);

	private ActivityHolder() {
	}

	public static void attach(Activity activity) {
		current = new WeakReference<Activity>(activity);
	}
}
