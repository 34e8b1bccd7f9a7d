/*
 * Requests permissions from an Activity: on API 23 and above it delegates to ActivityCompatApi23.
 * Below that it reports the current install-time grant state to an activity that implements
 * OnRequestPermissionsResultCallback.
 */
package cn.dallevan.permission.combatible;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class ActivityCompat extends ContextCompat {

    protected ActivityCompat() {
    }

    /**
     * Below API 23, an activity that does not implement OnRequestPermissionsResultCallback gets no
     * callback at all.
     */
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompatApi23.requestPermissions(activity, permissions, requestCode);
        } else if (activity instanceof OnRequestPermissionsResultCallback) {
            //Callback asynchronously
            Handler handler = new Handler(Looper.getMainLooper());
            // Posted to the main looper so the result always arrives after requestPermissions
            // returns, as a real request's result would.
            handler.post(new Runnable() {
                public void run() {
                    int[] grantResults = new int[permissions.length];
                    PackageManager packageManager = activity.getPackageManager();
                    String packageName = activity.getPackageName();

                    int permissionCount = permissions.length;
                    for (int i = 0; i < permissionCount; ++i) {
                        // Fills each slot with PackageManager.PERMISSION_GRANTED or
                        // PERMISSION_DENIED, in the same order as permissions.
                        grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                    }

                    ((OnRequestPermissionsResultCallback) activity)
                            .onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
        }

    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        // Below API 23 there is never a rationale to show, so this returns false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ActivityCompatApi23.shouldShowRequestPermissionRationale(activity, permission) : false;
    }

    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
