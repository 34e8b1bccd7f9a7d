package cn.brivovia.library.permission.combatible;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SharedElementCallback;

@TargetApi(23)
class ActivityCompatApi23 {

    public interface OnSharedElementsReadyListenerBridge {
        void onSharedElementsReady();
    }

    public abstract static class SharedElementCallbackHolder extends SharedElementCallback {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
