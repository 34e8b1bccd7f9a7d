/*
 * Runnable posted to the main looper. When it runs, it rechecks each listed permission and reports
 * each one to the requester's callback as granted or denied. It then hands the whole set over in
 * one Bundle through finished. The callback is read from the requester at run time, not at
 * construction, so a callback replaced in between receives the report.
 */
package cn.brivovia.library.permission;

import android.app.Activity;
import android.os.Bundle;

class PermissionNotifier implements Runnable {

    final Activity activity;
    final PermissionRequester outer;

    final String[] permissions;

    PermissionNotifier(PermissionRequester outer, String[] permissions, Activity hostActivity) {
        this.outer = outer;
        this.permissions = permissions;
        this.activity = hostActivity;
    }

    @Override
    public void run() {
        // With no callback or a null array nothing is reported, not even finished.
        if (outer.callback != null && this.permissions != null) {
            Bundle result = new Bundle();
            for (String perm : permissions) {
                // 回调通知最终权限结果
                boolean grantedPerm = outer.hasPermission(activity, perm);
                if (grantedPerm) {
                    PermissionRequester.LOGGER.debug(PermissionRequester.TAG, "notifyPermissionsChange " + perm + " 权限已授权");
                    outer.callback.onGranted(perm);
                    PermissionStat.logPermissionResult(perm, 1);
                } else {
                    PermissionRequester.LOGGER.debug(PermissionRequester.TAG, "notifyPermissionsChange " + perm + " 权限已拒绝");
                    outer.callback.onDenied(perm);
                    PermissionStat.logPermissionResult(perm, 0);
                }
                // Keys are the permission strings, so an empty array yields an empty bundle passed
                // to finished.
                result.putBoolean(perm, grantedPerm);
            }
            PermissionRequester.LOGGER.debug(PermissionRequester.TAG, "notifyPermissionsChange 完成动态申请授权操作: " + result);
            outer.callback.finished(result);
            PermissionStat.logStep(7);
        }
    }
}
