/*
 * Runnable that builds a permission-request result on releases before API 23. It reads each
 * permission's state from PackageManager and calls the Activity's result callback with the same
 * request code.
 */
package cn.brivovia.library.permission.combatible;

import android.app.Activity;
import android.content.pm.PackageManager;

final class PermissionResultDispatcher implements Runnable {

    final String[] permissions;
    final Activity activity;
    final int requestCode;

    PermissionResultDispatcher(String[] permissions, Activity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // grantResults keeps the index order of permissions, so entry i answers permissions[i].
        int[] grantResults = new int[permissions.length];
        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        int permissionCount = permissions.length;

        for (int i = 0; i < permissionCount; ++i) {
            // Each entry is PERMISSION_GRANTED or PERMISSION_DENIED, reflecting install-time
            // grants on these releases. The call below casts the Activity, relying on
            // requestPermissionsCompat having checked the interface.
            grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
        }

        ((ActivityCompat.OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }
}
