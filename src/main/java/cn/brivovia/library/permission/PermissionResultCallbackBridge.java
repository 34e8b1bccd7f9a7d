package cn.brivovia.library.permission;

import android.os.Bundle;

/**
 * Callbacks passed through PermissionUtils are wrapped in a proxy that returns null, so every
 * method here must stay void.
 */
public interface PermissionResultCallbackBridge {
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
