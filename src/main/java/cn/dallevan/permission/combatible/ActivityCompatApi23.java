package cn.dallevan.permission.combatible;

import android.annotation.TargetApi;
import android.app.Activity;

@TargetApi(23)
class ActivityCompatApi23 {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
