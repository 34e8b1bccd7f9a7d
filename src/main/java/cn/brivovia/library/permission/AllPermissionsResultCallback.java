/*
 * Reduces the per-permission report to one outcome. onGranted and onDenied are ignored. finished
 * checks the result bundle to see whether every permission passed to the constructor was granted,
 * then calls the matching method on the optional PermissionCheckResult.
 */
package cn.brivovia.library.permission;

import android.os.Bundle;

final class AllPermissionsResultCallback implements PermissionResultCallbackBridge {

    final String[] permissions;
    final PermissionUtils.PermissionCheckResult result;

    AllPermissionsResultCallback(String[] permissions, PermissionUtils.PermissionCheckResult result) {
        this.permissions = permissions;
        this.result = result;
    }

    @Override
    public void onGranted(String permission) {

    }

    @Override
    public void onDenied(String permission) {

    }

    @Override
    public void finished(Bundle result) {
        // 判断是否全部授予
        boolean granted = true;
        for (String perm : permissions) {
            // A permission missing from the bundle reads as false, so it counts as denied. For
            // example, permissions {A, B} with a bundle holding only A=true ends in
            // onPermissionDenied.
            if (!result.getBoolean(perm, false)) {
                granted = false;
                break;
            }
        }

        // 通知结果
        if (this.result != null) {
            if (granted) {
                this.result.onAllPermissionGranted();
            } else {
                this.result.onPermissionDenied();
            }
        }

    }
}
