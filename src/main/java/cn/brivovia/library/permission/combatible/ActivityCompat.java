/*
 * Chooses how to request permissions and read rationale flags by API level. From API 23 it
 * delegates to ActivityCompatApi23. Below that, an Activity implementing
 * OnRequestPermissionsResultCallback gets a PermissionResultDispatcher posted to the main looper,
 * which reports current grant states as if a request had run.
 */
package cn.brivovia.library.permission.combatible;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class ActivityCompat extends ContextCompat {

    protected ActivityCompat() {
    }

    /**
     * 权限变更的接口
     */
    public interface OnRequestPermissionsResultCallback {
        /**
         * 通知User是否授予权限
         *
         * @param requestCode  The request code passed in
         * @param permissions  The requested permissions
         * @param grantResults The grant results for the corresponding permissions
         */
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static void requestPermissionsCompat(final Activity activity, final String[] permissions, final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompatApi23.requestPermissions(activity, permissions, requestCode);
        } else {
            // An Activity that does not implement the interface gets no callback at all on these
            // releases.
            if (activity instanceof OnRequestPermissionsResultCallback) {
                // 通知
                new Handler(Looper.getMainLooper()).post(new PermissionResultDispatcher(permissions, activity, requestCode));
            }
        }
    }

    /**
     * 是否需要向用户说明申请理由，系统版本低于23时返回false
     */
    public static boolean shouldShowRationaleCompat(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ActivityCompatApi23.shouldShowRequestPermissionRationale(activity, permission) : false;
    }

}
