package cn.dallevan.scan.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.permission.PermissionManager;
import cn.dallevan.permission.PermissionResultCallbackBridge;

import java.lang.ref.WeakReference;

public class ScanQrCodeEngine {

    public static final String SCENE_NAME = "scanQrCode";
    private static final String LOG_TAG = "ScanQrCodeEngine";
    /**
     * The scan screen calls exactly one of these per scan.
     */
    interface OnResultCallback {
        void onScanResult(String result);
        void onScanError(Exception e);
        void onScanCancel();
    }

    /**
     * With permission, it scans at once. If permission can be asked at runtime, it asks with
     * request code 101. Otherwise the user is sent to system settings.
     */
    public static void startScan(final Activity activity, final SDKParams params, final ScanQrCode.OnScanCallback callback) {
        if (!PermissionManager.checkPermissionForced(Manifest.permission.CAMERA)) {
            if (PermissionManager.needsRuntimePermission()) {
                final PermissionResultCallbackBridge listener = new ScanQrCodeEngine$1(activity, params, callback);
                PermissionManager.requestPermissions(new String[]{Manifest.permission.CAMERA}, listener, null, 101);
            } else {
                showPermissionSettingsDialog(activity, params, callback);
            }
        } else { //有权限则直接调用摄像头扫描
            openScanner(activity, params, callback);
        }
    }

    static void showPermissionSettingsDialog(final Activity activity, final SDKParams params, final ScanQrCode.OnScanCallback callback) {
        // The dialog's button listener holds the activity only weakly.
        final WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("请在系统设置中开启应用的拍照权限")
                .setCancelable(false)
                .setNegativeButton("确定", new ScanQrCodeEngine$2(weakReference, callback));
        builder.create().show();
    }

    static void openScanner(final Activity activity, final SDKParams params, final ScanQrCode.OnScanCallback callback) {
        LogHelper.stat(BizStat.QRCODE_HAS_CAMERA_PERMISSION).success().commit();
        // Wraps params and callback so the decoded result can be passed on to the request adapter.
        ScanQrCodeActivity.start(new ScanQrCodeEngine$3(params, callback));
    }

    public static void notifyFailed(ScanQrCode.OnScanCallback callback, String platform, int errCode, String errMsg) {
        if (callback != null) {
            callback.onScanFailed(platform, errCode, errMsg);
        }
    }

    private static void notifySuccess(ScanQrCode.OnScanCallback callback, String platform, SDKParams extras) {
        if (callback != null) {
            callback.onScanSuccess(platform, extras);
        }
    }
}
