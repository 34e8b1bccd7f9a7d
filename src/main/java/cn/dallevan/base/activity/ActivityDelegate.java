package cn.dallevan.base.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives the activity lifecycle that ActivityLifecycleForwarder passes on.
 */
public interface ActivityDelegate {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
