package cn.brivovia.library.permission;

import android.os.Bundle;

/**
 * Same three methods as PermissionResultCallbackBridge. finished receives a Bundle of
 * per-permission states once all results are in.
 */
public interface PermissionResultCallBack {
    /**
     * all the permissions are granted or denied
     *
     * @param result a map contains the granted or denied states as each permission
     */
    void finished(Bundle result);

    /**
     * some of the permissions are denied
     *
     * @param permission denied permission
     */
    void onDenied(String permission);

    /**
     * some of the permissions are granted
     *
     * @param permission the granted permission
     */
    void onGranted(String permission);
}
