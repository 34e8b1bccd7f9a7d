/*
 * Checks and requests runtime permissions through a bridge object that a static initializer
 * registers when the class loads, and every request method funnels into requestPermissions. That
 * method wraps the caller's callback in a dynamic proxy whose handler reports a prompt event when
 * the request is built and a skip event once finished is delivered. requestPermissionsWithResult
 * sits on top of it: it filters out permissions that are already granted and turns the
 * per-permission Bundle result into an all-granted or denied verdict. The class also opens the
 * system or vendor permission settings screen and stores boolean flags in a lazily opened
 * SharedPreferences file.
 */
package cn.dallevan.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.export.PermissionCheckResult;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    private static final String TAG = "PermissionUtils";

    static final String XIAOMI = "xiaomi";
    private static final String manufacturer = android.os.Build.MANUFACTURER;

    public static final String NOTICE_TEXT = "短信发送失败，请获取验证码进行登录";
    /**
     * Evaluated at class load, so AppContextHelper.appContext() must already return a context
     * before this class is first touched.
     */
    private static final int targetSdkVersion = AppContextHelper.appContext().getApplicationInfo().targetSdkVersion;

    static {
        // Runs once on first use of the class, so every method below that reaches getBridge finds
        // a PermissionRequester installed unless it is replaced later through the holder.
        PermissionBridgeHolder.getInstance().setBridge(new PermissionRequester());
    }

    public static IPermissionRequestBridge getBridge(){
        return PermissionBridgeHolder.getInstance().getBridge();
    }

    /**
     * Reports true without asking the bridge when needsRuntimePermission is false, i.e. on devices
     * below API 23 or when the app targets below 23, where permissions are granted at install.
     */
    public static boolean checkPermission(String pmsName) {
        if (!needsRuntimePermission()) {
            return true;
        }
        return PermissionBridgeHolder.getInstance().getBridge().hasPermission(pmsName);
    }

    /**
     * Always asks the bridge, even when runtime permissions do not apply; filterUngranted relies
     * on this.
     */
    public static boolean checkPermissionForced(String pmsName){
        return PermissionBridgeHolder.getInstance().getBridge().hasPermission(pmsName);
    }

    /**
     * A null callback gives a null proxy, so no ProxyCallbackHandler is built and no prompt or
     * skip statistics are reported for that request.
     */
    public static void requestPermissions(String[] permission, PermissionResultCallbackBridge callback, SDKParams params, int requestCode) {
        PermissionResultCallbackBridge proxy = null;
        if (callback != null) {
            InvocationHandler handler = new ProxyCallbackHandler(callback, requestCode);
            // The proxy implements PermissionResultCallbackBridge, whichever class in the
            // callback's hierarchy declares it.
            proxy = (PermissionResultCallbackBridge) Proxy.newProxyInstance(callback.getClass().getClassLoader(), new Class<?>[]{PermissionResultCallbackBridge.class}, handler);
        }
        // Callers such as requestStoragePermissionDefault and requestPermissionsWithResult pass
        // null here, so the SDKParams constructor is reached with a null argument; the "flag"
        // value is then set on the new object.
        params = new SDKParams(params);
        params.put("flag", Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_NEW_TASK);
        PermissionBridgeHolder.getInstance().getBridge().requestPermissionsForResult(permission, proxy, params);
    }

    public static void requestPermissionsWithDefaultCode(String[] permission, PermissionResultCallbackBridge callback, SDKParams params) {
        // Uses PermissionStats.sReportMode as the request code, which only tags the prompt and
        // skip statistics in ProxyCallbackHandler.
        requestPermissions(permission, callback, params, PermissionStats.sReportMode);
    }

    public static void requestSmsAndPhoneStatePermissions(PermissionResultCallbackBridge callback) {
        SDKParams params = new SDKParams();
        params.put("flag", Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_NEW_TASK);
        params.put("opendialog",true);
        // Request code 2 labels this SMS and phone-state request in the statistics; code 3 below
        // labels storage requests.
        requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, callback, params, 2);
    }

    public static void requestStoragePermissionDefault(PermissionResultCallbackBridge callback) {
        requestStoragePermission(callback,null);
    }

    public static void requestStoragePermission(PermissionResultCallbackBridge callback,SDKParams params) {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, params, 3);
    }

    public static void requestPermissionsWithCode(int requestCode, String... permissions) {
        requestPermissionsWithResult(requestCode, null, permissions);
    }

    /**
     * Example: permissions {A, B}, where A is already granted, gives ungrantedArray {B}; a
     * finished Bundle with B true yields onAllPermissionGranted. If nothing is ungranted, the
     * callback fires at once and the bridge is never called. If some permissions are ungranted but
     * runtime permissions do not apply, onPermissionDenied fires at once.
     */
    public static void requestPermissionsWithResult(final int requestCode, final PermissionCheckResult callback, String... permissions) {
        List<String> ungranted = filterUngranted(permissions);
        final int size = ungranted.size();
        if (size == 0) {
            if (callback != null) {
                callback.onAllPermissionGranted();
            }
        } else {
            if (needsRuntimePermission()) {
                final String[] ungrantedArray = new String[size];
                ungranted.toArray(ungrantedArray);
                PermissionResultCallbackBridge newCallback = new PermissionResultCallbackBridge() {
                    @Override
                    public void onGranted(String permission) {}
                    @Override
                    public void onDenied(String permission) {}
                    @Override
                    public void finished(Bundle result) {
                        boolean allGranted = true;
                        // 检查是否权限被完全赋予
                        for (String key : ungrantedArray) {
                            // A key missing from the result Bundle counts as denied because the
                            // default is false.
                            if (!result.getBoolean(key, false)) {
                                allGranted = false;
                                break;
                            }
                        }
                        if (callback != null) {
                            if (allGranted) {
                                callback.onAllPermissionGranted();
                            } else {
                                callback.onPermissionDenied();
                            }
                        }
                    }
                };
                PermissionManager.requestPermissions(ungrantedArray, newCallback, null, requestCode);
            } else {
                if (callback != null) {
                    callback.onPermissionDenied();
                }
            }
        }

    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so its single button, which closes
     * it and then opens the settings screen, is the only way out.
     */
    public static void showSettingsDialog(final Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                        openPermissionSettings(context);
                        LogHelper.w(TAG, "showSettingsDialog dialog close with activity is null, not show qrcode view!");
                    }
                });

        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Keeps the input order and any duplicates; a permission counts as ungranted whenever the
     * bridge reports it missing, whatever the SDK level.
     */
    private static List<String> filterUngranted(String... expected) {
        List<String> ungrantedPermission = new ArrayList<>();
        for (String permission : expected) {
            boolean isGranted = checkPermissionForced(permission);
            if (!isGranted) {
                ungrantedPermission.add(permission);
            }
        }
        return ungrantedPermission;
    }

    /**
     * Returns false instead of propagating when startActivity throws, e.g. when no activity
     * handles the intent. NEW_TASK is needed because the context may not be an Activity.
     */
    private static boolean openAppSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void openMiuiPermissionEditor(Context context) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * When the manufacturer matches XIAOMI ignoring case, the vendor permission editor is tried
     * first. If launching it throws, the catch falls back to the generic app-details screen, whose
     * own result is returned.
     */
    public static boolean openPermissionSettings(Context context) {
        try {
            if (XIAOMI.equalsIgnoreCase(manufacturer)) {
                openMiuiPermissionEditor(context);
                return true;
            }
            return openAppSettings(context);
        } catch (Exception e) {
            return openAppSettings(context);
        }
    }

    /**
     * Pairs the prompt and skip reports for one request under the same callbackKey, built from
     * this handler's identity string plus the current time in milliseconds. The constructor
     * reports the prompt as soon as requestPermissions creates the proxy, before the bridge is
     * asked.
     */
    private static class ProxyCallbackHandler implements InvocationHandler {
        private PermissionResultCallbackBridge callback;
        private String callbackKey;
        private int requestCode;

        private ProxyCallbackHandler(PermissionResultCallbackBridge callback, int requestCode) {
            this.callback = callback;
            this.callbackKey = toString() + System.currentTimeMillis();
            this.requestCode = requestCode;
            PermissionStats.reportPermissionPrompt(callbackKey, this.requestCode);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The real callback runs first; if it throws, the exception propagates and the skip
            // report for finished is not sent.
            method.invoke(callback, args);
            if ("finished".equals(method.getName())) {
                PermissionStats.reportPermissionSkip(callbackKey, requestCode);
            }
            return null;
        }
    }

    /**
     * Shared by savePermissionFlag and getPermissionFlag; whichever is called first opens the
     * "permissionConfig" file.
     */
    private static SharedPreferences preferences;

    public static void savePermissionFlag(String key, boolean value) {
        if (preferences == null) {
            preferences = AppContextHelper.appContext().getSharedPreferences("permissionConfig", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        edit.commit();
    }

    public static boolean getPermissionFlag(String key, boolean defaultValue) {
        if (preferences == null) {
            preferences = AppContextHelper.appContext().getSharedPreferences("permissionConfig", Context.MODE_PRIVATE);
        }
        return preferences.getBoolean(key, defaultValue);
    }

    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = AppContextHelper.appContext().getResources().getDisplayMetrics();
        return (int) (dp / 2 * displayMetrics.density + 0.5f);
    }

    /**
     * Both the device and the app's target SDK must be at least API 23 (M) for runtime permission
     * prompts to apply.
     */
    public static boolean needsRuntimePermission() {
        int applicationTargetSdkVersion = AppContextHelper.appContext().getApplicationInfo().targetSdkVersion;
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && applicationTargetSdkVersion >= Build.VERSION_CODES.M) ? true : false;
    }
}
