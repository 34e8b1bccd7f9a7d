/*
 * Runs a permission request from start to finish for a host Activity. requestPermissionsForResult
 * stores the permissions, options and callback in fields. It then either asks the system, opens
 * the app settings or shows its own dialog; when nothing needs asking it posts the result at once.
 * Results reach the callback through a PermissionNotifier posted to the main looper, which
 * rechecks each permission. The fields hold only the latest request, so starting a second request
 * before the first reports replaces the list and callback the first will report to.
 */
package cn.brivovia.library.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import cn.brivovia.library.permission.combatible.ActivityCompat;
import cn.brivovia.library.permission.combatible.AppOpsCompat;
import cn.brivovia.library.stat.log.NGLog;

import java.util.Arrays;
import java.util.Map;

public class PermissionRequester implements IPermissionRequestBridge {

    static final String TAG = PermissionRequester.class.getSimpleName();
    static final NGLog LOGGER = NGLog.getLogger(PermissionRequester.class.getName());

    private static final int DEFAULT_LIMIT = 20;
    /**
     * Read once when the class loads; checkPermission compares it case-insensitively with
     * "xiaomi".
     */
    private static final String manufacturer = Build.MANUFACTURER;
    private static final int SCENE_RETRY = 1;
    /**
     * Package-private so PermissionNotifier can read it; when it is null no result is delivered.
     */
    PermissionResultCallbackBridge callback;
    /**
     * Set by showPermissionDialog and cleared by dismissDialog.
     */
    private Dialog dialog;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Full list of the latest request. onRequestPermissionsResult and the dialog's cancel button
     * report on this list, not on the arguments they receive.
     */
    private String[] permissions;
    /**
     * Static, so shared by all instances. It is reset to 0 at each request and set to 4 when the
     * dialog's allow button is pressed.
     */
    private static int dialogAction = 0;
    /**
     * Built per request by buildRequestOptions; requestPermissionsNow reads showDialog and
     * autoOpen from it.
     */
    private PermissionOptions requestOptions;

    public PermissionRequester() {
    }

    @Override
    public void requestPermissionsForResult(Activity host, String[] permissions, PermissionResultCallbackBridge callback, Map<String, Object> extras) {
        LOGGER.debug(TAG, "requestPermissionsForResult request permissions: " + Arrays.toString(permissions));
        long timeStart = System.currentTimeMillis();
        PermissionStat.logStep(1);
        // A null or empty array returns before any field is touched, so no callback is made for
        // it.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        dialogAction = 0;
        boolean permissionGranted = true;
        this.permissions = permissions;
        this.requestOptions = buildRequestOptions(host, extras);
        this.callback = callback;
        // Only the missing permissions are collected here; an empty result means every one is
        // already held.
        String[] deniedPermissions = filterDeniedPermissions(host, permissions);
        if (deniedPermissions.length > 0) {
            permissionGranted = false;
        }
        PermissionStat.logStep(2);
        // The system is asked only when runtime permissions apply and at least one is missing. It
        // is then passed the full list, not just the missing ones.
        if (PermissionUtils.isRuntimePermissionRequired(host) && !permissionGranted) {
            PermissionStat.logStep(3);
            requestPermissionsNow(host, permissions);
        } else {
            // Otherwise the callback is told at once, but only about the missing subset. With
            // everything held this is an empty array, so finished gets an empty Bundle.
            postNotification(host, deniedPermissions);
        }
        // Measures only the synchronous part; the system prompt and the posted notification
        // complete later.
        PermissionStat.logDuration(System.currentTimeMillis() - timeStart);
    }

    private String[] filterDeniedPermissions(Activity activity, String[] permissions) {
        // Missing names are joined with commas and split again. For example, {A, B, C} with B and
        // C missing builds "B,C" and returns {B, C}.
        StringBuilder deniedPermissions = new StringBuilder();
        int idx = 0;
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                if (idx == 0) {
                    deniedPermissions.append(permission);
                } else {
                    deniedPermissions.append(",");
                    deniedPermissions.append(permission);
                }
                idx++;
                PermissionStat.logPermissionState(permission, 0);
            } else {
                PermissionStat.logPermissionState(permission, 1);
            }
        }
        String result = deniedPermissions.toString();
        // The empty check is needed because splitting an empty string yields one empty element,
        // not an empty array.
        return !TextUtils.isEmpty(result) ? result.split(",") : new String[0];
    }

    @Override
    public boolean hasPermission(Activity host, String permission) {
        LOGGER.debug(TAG, "hasPermission check permission: " + permission);
        return checkPermission(host, permission);
    }

    @Override
    public void onRequestPermissionsResult(Activity host, int requestCode, String[] permissions,
                                           int[] grantResults) {
        LOGGER.debug(TAG, "onRequestPermissionsResult 权限回调通知：" + Arrays.toString(permissions)
                + ",result: " + Arrays.toString(grantResults));
        // requestCode and grantResults are only logged. The report covers the stored list of the
        // latest request and rechecks each permission.
        notifyOnMainThread(host, this.permissions);
    }

    private PermissionOptions buildRequestOptions(Context activity, Map<String, Object> extras) {
        PermissionOptions options = null;
        // Without extras the options come from stored preferences.
        if (extras == null) {
            options = PermissionOptions.Builder.fromPreferences(activity);
        } else {
            // A stored disableDialog of true, written when the user ticks the dialog's checkbox,
            // forces showDialog to false whatever the extras ask.
            boolean disableDialog = PermissionUtils.getConfigBoolean(activity, "disableDialog", false);
            // Present extras values must be Boolean or Integer, or these casts throw
            // ClassCastException. Missing keys default to false, false and FLAG_ACTIVITY_NEW_TASK.
            boolean openDialog = extras.get("opendialog") != null ? (Boolean) extras.get("opendialog") : false;
            boolean goToSetting = extras.get("goToSetting") != null ? (Boolean) extras.get("goToSetting") : false;
            int flag = extras.get("flag") != null ? (Integer) extras.get("flag") : Intent.FLAG_ACTIVITY_NEW_TASK;
            boolean showDialog = !disableDialog ? openDialog : false;
            options = new PermissionOptions.Builder(showDialog, goToSetting, flag).build();
        }
        return options;
    }

    private void postNotification(Activity activity, String[] permissions) {
        if (callback != null) {
            // 通知
            notifyOnMainThread(activity, permissions);
        }
    }

    /**
     * Posts even when already on the main thread, so the callback runs on a later pass of the main
     * looper and never inside the caller's frame.
     */
    private void notifyOnMainThread(Activity activity, String[] permissions) {
        // 通知
        new Handler(Looper.getMainLooper()).post(new PermissionNotifier(this, permissions, activity));
    }

    private void requestPermissionsNow(Activity activity, String[] permissions) {
        if (activity == null || permissions == null) {
            return;
        }
        // When showDialog is set, the app settings screen opens instead of any system prompt, and
        // nothing is posted to the callback from here.
        if (requestOptions.showDialog) {
            // 强制打开应用设置界面
            openAppSettings(activity);
        } else {
            // isFirstRun is evaluated before autoOpen, so its stored flag is cleared on the first
            // pass even when autoOpen is false. The very first request therefore goes straight to
            // the system.
            if (!isFirstRun(activity) && requestOptions.autoOpen) {
                // 判断是否有不是第一次的申请，如果有，弹窗提示
                for (String permission : permissions) {
                    // Any permission that is missing while no rationale is due opens the custom
                    // dialog for the whole list and returns, so the system is not asked.
                    if (!hasPermission(activity, permission) && !shouldShowRationale(activity, permission)) {
                        // 通知用户申请权限
                        showPermissionDialog(activity, permissions);
                        return;
                    }
                }
            }
            PermissionStat.logStep(4);
            LOGGER.debug(TAG, "requestPermissions 请求权限");
            // Request code 1; onRequestPermissionsResult does not look at it.
            ActivityCompat.requestPermissionsCompat(activity, permissions,
                    1);
        }
    }

    /**
     * Read-and-clear: returns true only on the first call for the stored config, and writes false
     * before returning.
     */
    private boolean isFirstRun(Context context) {
        boolean firstRun = PermissionUtils.getConfigBoolean(context, "fisrtRun", true);
        if (firstRun) {
            PermissionUtils.setConfigBoolean(context, "fisrtRun", false);
        }
        return firstRun;
    }

    /**
     * On devices whose manufacturer is "xiaomi" this is always true, so requestPermissionsNow
     * never opens its own dialog there. Below API 23 the compat call returns false.
     */
    private boolean shouldShowRationale(Activity activity, String permission) {
        // 小米手机始终返回true
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ? true : ActivityCompat
                .shouldShowRationaleCompat(activity, permission);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showPermissionDialog(final Activity activity, final String[] permissions) {
        LOGGER.debug(TAG, "showDialog 权限管理应用");
        this.dialog = new Dialog(activity);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(
                PermissionDialogView.createDialogView(activity, new PermissionDialogClickListener(), permissions));
        // A zero colour is fully transparent, so only the content view's own background shows.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.dialog.show();
        // Together with DialogKeyListener this leaves the buttons as the only way to close the
        // dialog. Cancel reports a result; allow opens settings without posting one.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnKeyListener(new DialogKeyListener(this));

        PermissionStat.logDialogShown();
        PermissionStat.logStep(5);
    }

    private void dismissDialog() {
        if (this.dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void openAppSettings(Activity activity) {
        PermissionStat.logDialogOption(PermissionUtils.openPermissionSettings(activity));
    }

    private boolean checkPermission(Activity activity, String permission) {
        boolean permissionGranted = false;
        Context context = activity.getApplicationContext();
        // SEND_SMS on xiaomi devices is judged by the app-ops mode instead of the permission
        // state. Below API 23 AppOpsCompat returns STATE_IGNORED, so this branch gives false
        // there.
        if (Manifest.permission.SEND_SMS.equalsIgnoreCase(permission)
                && "xiaomi".equalsIgnoreCase(this.manufacturer)) {
            permissionGranted = AppOpsCompat.noteOp(context, AppOpsCompat.toOpName(permission), Process.myUid(),
                    context.getPackageName()) == AppOpsCompat.STATE_ALLOWED;
        } else if (PermissionUtils.isRuntimePermissionRequired(activity)) {
            permissionGranted = ActivityCompat.checkSelfPermission(context, permission) == PackageManager
                    .PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reached when runtime permissions are not required yet the device runs API 23 or
            // later; PermissionChecker then decides.
            permissionGranted = PermissionChecker.checkSelfPermission(context,
                    permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            // Older devices without the runtime model count every permission as granted.
            permissionGranted = true;
        }
        return permissionGranted;
    }

    /**
     * Handles the dialog's views by id: 1 cancels, 2 opens settings and 3 is the do-not-ask-again
     * checkbox. checkedState is 0 until the box is touched, 1 when ticked and 2 when unticked.
     * Only state 1 stores disableDialog.
     */
    private class PermissionDialogClickListener implements View.OnClickListener {

        private int checkedState = 0;

        @Override
        public void onClick(View v) {
            if (!(v.getContext() instanceof Activity)) {
                return;
            }
            Activity activity = (Activity) v.getContext();
            switch (v.getId()) {
                case 1: // "取消"
                    if (checkedState == 1) {
                        PermissionUtils.setConfigBoolean(activity, "disableDialog", true);
                    }
                    PermissionRequester.this.dismissDialog();
                    PermissionStat.logDialogCancel();
                    // Cancelling still reports on the full stored list, so the caller learns which
                    // permissions are still missing.
                    PermissionRequester.this.postNotification(activity, PermissionRequester.this.permissions);
                    break;
                case 2: // "允许"
                    if (checkedState == 1) {
                        PermissionUtils.setConfigBoolean(activity, "disableDialog", true);
                    }
                    // Allow records action 4 in the shared static and opens settings; no callback
                    // is posted on this path.
                    PermissionRequester.dialogAction = 4;
                    PermissionRequester.this.dismissDialog();
                    PermissionRequester.this.openAppSettings(activity);
                    break;
                case 3: // 同意不再提示
                    if (v instanceof CheckBox) {
                        if (((CheckBox) v).isChecked()) {
                            checkedState = 1;
                            PermissionStat.logDialogCheck();
                        } else {
                            checkedState = 2;
                        }
                    }
                default:
                    break;
            }
        }
    }
}
