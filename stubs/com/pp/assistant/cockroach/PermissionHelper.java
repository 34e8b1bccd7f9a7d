// Stand-in for the "cockroach" keep-alive library's permission helper (outside code that no
// registry serves). Auto-start has no common system setting, so the app's own settings page is
// opened for it; battery optimisation uses the system request.
package com.pp.assistant.cockroach;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

public class PermissionHelper {

    public static void grantAutoStart(Context context, PermissionCallback callback) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                callback.onException();
                return;
            }
            context.startActivity(intent);
            callback.onSuccess();
        } catch (RuntimeException e) {
            callback.onException();
        }
    }

    /** Asks the user to exempt the app from battery optimisation, unless it already is. */
    public static void requestIgnoreBatteryOptimizations(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null || pm.isIgnoringBatteryOptimizations(context.getPackageName())) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // no settings page for it on this device
        }
    }
}
