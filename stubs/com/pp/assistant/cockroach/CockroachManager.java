// Stand-in for the "cockroach" keep-alive library (outside code that no registry serves). It
// keeps the wake-up service in the app's preferences and start() starts it; the library's own
// process daemons are not reproduced.
package com.pp.assistant.cockroach;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class CockroachManager {

    private static final String PREFS = "cockroach_stand_in";
    private static final String KEY_SERVICE = "wake_up_service";
    private static final String KEY_ENABLED = "wake_up_enabled";

    /** Remembers which service start() wakes up; null keeps none. */
    public static void saveWakeUpService(Context context, Class<? extends Service> service, boolean enabled) {
        prefs(context).edit()
                .putString(KEY_SERVICE, service != null ? service.getName() : null)
                .putBoolean(KEY_ENABLED, enabled)
                .apply();
    }

    /** Starts the saved wake-up service if one is saved and enabled. */
    public static void start(Context context) {
        SharedPreferences prefs = prefs(context);
        String service = prefs.getString(KEY_SERVICE, null);
        if (service != null && prefs.getBoolean(KEY_ENABLED, false)) {
            context.startService(new Intent().setClassName(context, service));
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
