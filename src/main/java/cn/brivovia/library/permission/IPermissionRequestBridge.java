/*
 * Declares what a permission requester offers: starting a multi-permission request with callback
 * and options, checking one permission, and taking the activity's result.
 */
package cn.brivovia.library.permission;

import android.app.Activity;

import java.util.Map;

/**
 * 跳板接口
 */
public interface IPermissionRequestBridge {

    void requestPermissionsForResult(Activity activity, String[] permissions, PermissionResultCallbackBridge callback, Map<String, Object> options);

    boolean hasPermission(Activity activity, String permission);

    void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults);
}
