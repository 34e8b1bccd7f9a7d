/*
 * Bridges Application.ActivityLifecycleCallbacks to an ActivityDelegate by passing each of the
 * seven callbacks straight through. The static register and unregister take Object parameters so
 * callers can reach them by reflection, as ActivityDetector does. The forwarder that register
 * returns is the token unregister must receive.
 */
package cn.dallevan.base.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import cn.dallevan.base.utils.Check;

/**
 * 从4.0开始，Application新增了注册Activity监听的接口
 * 该类实现该接口，再将Activity生命周期分发到对应的委托中
 * 
 */

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleForwarder implements Application.ActivityLifecycleCallbacks {
	private ActivityDelegate delegate;

	public ActivityLifecycleForwarder(ActivityDelegate delegate) {
		super();
		this.delegate = delegate;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		delegate.onActivityCreated(activity, savedInstanceState);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		delegate.onActivityStarted(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		delegate.onActivityResumed(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		delegate.onActivityPaused(activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		delegate.onActivityStopped(activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		delegate.onActivitySaveInstanceState(activity, outState);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		delegate.onActivityDestroyed(activity);
	}

	public static ActivityLifecycleForwarder register(Application application, Object callback) {
		// Check.d is given the type check; the cast below throws ClassCastException for any other
		// type.
		Check.d(callback instanceof ActivityDelegate);
		ActivityLifecycleForwarder forwarder = new ActivityLifecycleForwarder((ActivityDelegate) callback);
		application.registerActivityLifecycleCallbacks(forwarder);
		// The caller must keep this forwarder, not its delegate, to unregister later.
		return forwarder;
	}

	public static void unregister(Application application, Object callback) {
		// Expects the forwarder returned by register; passing the delegate itself fails the type
		// check.
		Check.d(callback instanceof Application.ActivityLifecycleCallbacks);
		application.unregisterActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) callback);
	}
}
