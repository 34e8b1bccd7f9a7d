/*
 * Static entry point for runtime permissions: checking them, requesting them with a callback,
 * opening the system permission screen and saving boolean settings. Every check and request goes
 * to one shared PermissionRequester created at class load. Requests wrap the caller's callback in
 * a dynamic proxy that logs a start event and a finish event through PermissionStat under one tag
 * and step code. The activity must forward its onRequestPermissionsResult here so the requester
 * receives the results. Settings live in one SharedPreferences file, opened lazily from the first
 * context passed in.
 */
package cn.brivovia.library.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.brivovia.library.stat.log.NGLog;

/**
 * 运行时权限的检查、申请及权限设置界面跳转工具类
 */
public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    /**
     * Opened from the first context given to getConfigBoolean or setConfigBoolean, and reused
     * afterwards.
     */
    private static SharedPreferences preferences;
    static final String XIAOMI_MANUFACTURER = "xiaomi";
    private static final String MANUFACTURER = Build.MANUFACTURER;

    static final NGLog LOGGER = NGLog.getLogger(PermissionUtils.class.getName());

    private static PermissionRequester permissionBridge;

    static {
        permissionBridge = new PermissionRequester();
    }

    public interface PermissionCheckResult {
        void onAllPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Unlike hasPermission, this answers true without asking the requester when the device or the
     * app's target SDK is below M.
     */
    public static boolean checkPermission(Activity activity, String permission) {
        if (!isRuntimePermissionRequired(activity)) {
            return true;
        }

        return permissionBridge.hasPermission(activity, permission);
    }

    /**
     * 判断是否有某个权限
     */
    public static boolean hasPermission(Activity activity, String permission) {
        return permissionBridge.hasPermission(activity, permission);
    }

    /**
     * A non-null callback is wrapped in a proxy built on the callback's class loader, so each call
     * is forwarded and the finish is logged under step. A null callback is passed on as null.
     */
    public static void requestPermissions(Activity activity, String[] permissions, PermissionResultCallbackBridge callback, Map<String, Object> args, int step) {
        PermissionResultCallbackBridge callbackProxy = null;
        if (callback != null) {
            CallbackInvocationHandler callbackInvocationHandler =
                    new CallbackInvocationHandler(callback, step);
            // The proxy implements PermissionResultCallbackBridge, whichever class in the
            // callback's hierarchy declares it.
            callbackProxy = (PermissionResultCallbackBridge) Proxy.newProxyInstance(callback.getClass().getClassLoader(),
                    new Class<?>[]{PermissionResultCallbackBridge.class},
                    callbackInvocationHandler
            );
        }
        if (args == null) {
            args = new HashMap<>();
        }
        // FLAG_KEY is always overwritten here, so a flag supplied by the caller is replaced, and a
        // map passed in by the caller is changed in place.
        args.put(PermissionConstants.FLAG_KEY, Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_NEW_TASK);
        permissionBridge.requestPermissionsForResult(activity, permissions, callbackProxy, args);
    }

    /**
     * 真实请求权限
     *
     * @param permissions 权限列表
     * @param callback    回调
     */
    public static void requestPermissions(Activity activity, String[] permissions, PermissionResultCallbackBridge callback, Map<String, Object> args) {
        // Whatever PermissionStat.currentStep holds at the moment of this call becomes the logging
        // step.
        requestPermissions(activity, permissions, callback, args, PermissionStat.currentStep);
    }

    /**
     * 获取短信和电话状态权限
     */
    public static void requestSmsAndPhoneStatePermissions(Activity activity, PermissionResultCallbackBridge callback) {
        Map<String, Object> args = new HashMap<>();
        args.put(PermissionConstants.FLAG_KEY, Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_NEW_TASK);
        // requestPermissions later replaces this FLAG_KEY entry with the same value.
        // OPEN_DIALOG_KEY is passed through unchanged, and REQUEST_CODE_TWO serves as the logging
        // step.
        args.put(PermissionConstants.OPEN_DIALOG_KEY, true);

        requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE},
                callback, args, PermissionConstants.REQUEST_CODE_TWO);
    }

    /**
     * 获取存储权限
     */
    public static void requestStoragePermission(Activity activity, PermissionResultCallbackBridge callback) {
        requestStoragePermission(activity, callback, null);
    }

    /**
     * 获取存储权限
     */
    public static void requestStoragePermission(Activity activity, PermissionResultCallbackBridge callback, Map<String, Object> args) {
        requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, args,
                PermissionConstants.REQUEST_CODE_THREE);
    }

    /**
     * 逐一检查是否具有这些权限,并申请没有的权限.
     *
     * @param activity    requesting activity
     * @param permissions permissions to check
     */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        requestPermissions(activity, requestCode, null, permissions);
    }

    public static void requestPermissions(Activity activity, int requestCode, PermissionCheckResult checkResult, String... permissions) {
        // Filtering runs first and uses hasPermission. So if the requester reports every
        // permission as held, onAllPermissionGranted fires even when runtime permissions do not
        // apply.
        List<String> permissionList = filterUngrantedPermissions(activity, permissions);
        int size = permissionList.size();
        if (size == 0) {//已经获取权限了
            if (checkResult != null) {
                checkResult.onAllPermissionGranted();
            }
            return;
        }

        // Some permissions are missing, but they cannot be requested at runtime because the device
        // or the target SDK is below M, so the result is reported as denied without asking.
        if (!isRuntimePermissionRequired(activity)) {
            if (checkResult != null) {
                checkResult.onPermissionDenied();
            }
            return;
        }

        String[] permissionArray = new String[size];
        permissionList.toArray(permissionArray);
        // With null args, requestPermissions creates the map itself. requestCode becomes the
        // logging step, and AllPermissionsResultCallback is given the filtered array and
        // checkResult.
        PermissionUtils.requestPermissions(activity,
                permissionArray,
                new AllPermissionsResultCallback(permissionArray, checkResult),
                null,
                requestCode);
    }

    /**
     * Shows a non-cancelable dialog whose single button is handled by SettingsDialogListener, so
     * the back key and outside touches do not dismiss it.
     */
    public static void showMessageDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton("确定", new SettingsDialogListener(context));
        builder.create().show();
    }

    /**
     * Keeps, in input order, each permission the requester reports as not held. Duplicates are
     * kept, and a null array throws NullPointerException in the loop.
     */
    private static List<String> filterUngrantedPermissions(Activity activity, @NonNull String... permissions) {
        List<String> permissionsList = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                permissionsList.add(permission);
            }
        }
        return permissionsList;
    }

    /**
     * 打开应用信息详情.
     */
    private static boolean openAppSettings(Context context) {
        // Returns true only when startActivity returns without throwing. Any exception, such as no
        // activity handling the intent, is printed and yields false.
        boolean result = false;
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            // NEW_TASK is needed because context may not be an Activity. EXCLUDE_FROM_RECENTS
            // keeps the settings screen out of the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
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
     * 打开权限配置界面
     */
    public static boolean openPermissionSettings(Context context) {
        // On Xiaomi devices the MIUI editor is tried first. If starting it throws, the app details
        // screen is opened instead and its result is returned.
        boolean result = false;
        try {
            if (XIAOMI_MANUFACTURER.equalsIgnoreCase(MANUFACTURER)) {
                openMiuiPermissionEditor(context);
                result = true;
            } else {
                result = openAppSettings(context);
            }
        } catch (Exception e) {
            result = openAppSettings(context);
        }

        return result;
    }

    public static void setConfigBoolean(Context context, String key, boolean value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PermissionConstants.PREFS_NAME, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editable = preferences.edit();
        editable.putBoolean(key, value);
        editable.commit();
    }

    public static boolean getConfigBoolean(Context context, String key, boolean defaultValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PermissionConstants.PREFS_NAME, Context.MODE_PRIVATE);
        }
        return preferences.getBoolean(key, defaultValue);
    }

    public static boolean isRuntimePermissionRequired(Context context) {
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        // Both conditions must hold. For example, a device on API 28 running an app that targets
        // 22 gets false, and so does any API 22 device.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M;
    }

    /**
     * Forwards every call on the proxy to the wrapped callback. After a call named finished, it
     * logs a denied event with the same tag and requestCode that were logged at construction, so
     * the two events can be matched.
     */
    private static class CallbackInvocationHandler implements InvocationHandler {
        private PermissionResultCallbackBridge callback;
        private String proxyTag;
        private int requestCode;

        private CallbackInvocationHandler(PermissionResultCallbackBridge callback, int requestCode) {
            this.callback = callback;
            // The tag joins the handler's Object.toString form (class name and hash code) with the
            // current time in milliseconds.
            this.proxyTag = toString() + System.currentTimeMillis();
            this.requestCode = requestCode;
            PermissionStat.logPermissionCheckResult(proxyTag, requestCode);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            method.invoke(callback, args);
            if ("finished".equals(method.getName())) {
                PermissionStat.logPermissionDenied(proxyTag, requestCode);
            }
            return null;
        }
    }

    /**
     * 用于Activity的回调
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {
        // The activity's own onRequestPermissionsResult must call this, or the requester is never
        // passed the grant results.
        permissionBridge.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
