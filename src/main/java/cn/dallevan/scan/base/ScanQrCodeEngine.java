/*
 * Runs a QR scan from permission check to decoded result. startScan opens the scanner at once when
 * the camera permission is held, otherwise requests it through CameraPermissionListener or,
 * without runtime permissions, shows a dialog pointing to system settings. The scanner activity
 * reports to ScanResultCallback, which decodes the text with ScanQrCodeDecoder; ScanDecodeCallback
 * hands auth and order codes to the request adapter of the ScanQrCode singleton. Every failure,
 * whether permission, camera, cancel or decode, reaches the caller through notifyFailed with
 * platform "unknown".
 */
package cn.dallevan.scan.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.permission.PermissionManager;
import cn.dallevan.permission.PermissionResultCallbackBridge;
import cn.dallevan.scan.base.adapter.IRequestAdapter;

import java.lang.ref.WeakReference;

public class ScanQrCodeEngine {

    public static final String SCENE_NAME = "scanQrCode";
    private static final String LOG_TAG = "ScanQrCodeEngine";
    /**
     * Implemented by ScanResultCallback and called by ScanQrCodeActivity, which invokes one of
     * these and then finishes.
     */
    interface OnResultCallback {
        void onScanResult(String result);
        void onScanError(Exception e);
        void onScanCancel();
    }

    public static void startScan(final Activity activity, final SDKParams params, final ScanQrCode.OnScanCallback callback) {
        if (!PermissionManager.checkPermissionForced(Manifest.permission.CAMERA)) {
            if (PermissionManager.needsRuntimePermission()) {
                final PermissionResultCallbackBridge listener = new CameraPermissionListener(activity, params, callback);
                // Request code 101 tags this camera request; the outcome arrives through
                // CameraPermissionListener.
                PermissionManager.requestPermissions(new String[]{Manifest.permission.CAMERA}, listener, null, 101);
            } else {
                // Without runtime permissions the user can only grant the camera in system
                // settings, so the settings dialog is shown instead.
                showPermissionSettingsDialog(activity, params, callback);
            }
        } else { //有权限则直接调用摄像头扫描
            openScanner(activity, params, callback);
        }
    }

    static void showPermissionSettingsDialog(final Activity activity, final SDKParams params, final ScanQrCode.OnScanCallback callback) {
        // The dialog listener keeps only a weak reference, so by click time get() may return null,
        // and that value is passed on as is.
        final WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("请在系统设置中开启应用的拍照权限")
                .setCancelable(false)
                .setNegativeButton("确定", new PermissionSettingsClickListener(weakReference, callback));
        builder.create().show();
    }

    static void openScanner(final Activity activity, final SDKParams params, final ScanQrCode.OnScanCallback callback) {
        // Records the has-permission stat as success before launching; the launch result from
        // start is not checked.
        LogHelper.stat(BizStat.QRCODE_HAS_CAMERA_PERMISSION).success().commit();
        ScanQrCodeActivity.start(new ScanResultCallback(params, callback));
    }

    public static void notifyFailed(ScanQrCode.OnScanCallback callback, String platform, int errCode, String errMsg) {
        // Null-safe; every call in this class passes "unknown" as the platform.
        if (callback != null) {
            callback.onScanFailed(platform, errCode, errMsg);
        }
    }

    private static void notifySuccess(ScanQrCode.OnScanCallback callback, String platform, SDKParams extras) {
        if (callback != null) {
            callback.onScanSuccess(platform, extras);
        }
    }

    static final class CameraPermissionListener implements PermissionResultCallbackBridge
    {
        final Activity activity;
        final SDKParams params;
        final ScanQrCode.OnScanCallback callback;

        CameraPermissionListener(final Activity activity, final SDKParams params, final ScanQrCode.OnScanCallback callback) {
            this.activity = activity;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void onGranted(final String permission) {
            LogHelper.d("onGranted");
        }

        @Override
        public void onDenied(final String permission) {
            ScanQrCodeEngine.showPermissionSettingsDialog(this.activity, this.params, this.callback);
            LogHelper.stat(BizStat.QRCODE_HAS_CAMERA_PERMISSION).failure().commit();
        }

        @Override
        public void finished(final Bundle permissions) {
            // A bundle without the camera key counts as not granted and reports code 1002.
            final boolean granted = permissions.getBoolean(Manifest.permission.CAMERA, false);
            if (granted) {
                ScanQrCodeEngine.openScanner(this.activity, this.params, this.callback);
            }
            else {
                LogHelper.stat(BizStat.QRCODE_HAS_CAMERA_PERMISSION).failure().commit();
                LogHelper.w("ScanQrCodeEngine", "scanQrCode onScanError has no permission!");
                ScanQrCodeEngine.notifyFailed(this.callback, "unknown", 1002, "has no camera permission!");
            }
        }
    }

    static final class PermissionSettingsClickListener implements DialogInterface.OnClickListener {
        final WeakReference reference;
        final ScanQrCode.OnScanCallback callback;

        PermissionSettingsClickListener(WeakReference reference, ScanQrCode.OnScanCallback callback) {
            this.reference = reference;
            this.callback = callback;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // Code 1002 is reported right after opening settings, so no scan resumes on return;
            // the caller needs a new startScan once the user grants the camera.
            dialog.cancel();
            PermissionManager.openPermissionSettings((Activity) this.reference.get());
            LogHelper.w("ScanQrCodeEngine", "showSettingsDialog dialog close with activity is null, not show qrcode view!");
            ScanQrCodeEngine.notifyFailed(callback, "unknown", 1002, "has no camera permission!");
        }
    }

    static final class ScanResultCallback implements ScanQrCodeEngine.OnResultCallback
    {
        final SDKParams params;
        final ScanQrCode.OnScanCallback callback;

        ScanResultCallback(final SDKParams params, final ScanQrCode.OnScanCallback callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void onScanResult(String result) {
            // Each result is decoded with a fresh ScanDecodeCallback that reaches params and the
            // caller's callback through this owner.
            ScanQrCodeDecoder.decode(result, new ScanDecodeCallback(this));
        }

        @Override
        public void onScanError(Exception e) {
            LogHelper.w("ScanQrCodeEngine", "scanQrCodeonScanError:" + e.getMessage());
            // Any camera exception maps to code 1000; the exception message is only logged.
            ScanQrCodeEngine.notifyFailed(this.callback, "unknown", 1000, "无法打开相机，请在设置中开启相机权限");
        }

        @Override
        public void onScanCancel() {
            LogHelper.w("ScanQrCodeEngine", "scanQrCodeonScanCancelled");
            ScanQrCodeEngine.notifyFailed(this.callback, "unknown", 1006, "扫码操作取消！");
        }
    }

    static class ScanDecodeCallback implements ScanQrCodeDecoder.OnDecodeCallback {

        final ScanResultCallback owner;
        ScanDecodeCallback(ScanResultCallback owner) {
            this.owner = owner;
        }

        @Override
        public void onDecodeSuccess(QrScanInfo qrScanInfo) {
            LogHelper.stat(BizStat.QRCODE_SCAN_RESULT).success().commit();
            if ("auth".equals(qrScanInfo.type)) {
                // The scene stat is marked success for auth and failure for order below.
                LogHelper.stat(BizStat.QRCODE_SCENE_SCAN).success().commit();
                final IRequestAdapter adapter = ScanQrCode.getInstance().getRequestAdapter();
                if (adapter != null) {
                    adapter.onRequestScanLogin(qrScanInfo, owner.params, owner.callback);
                }
            }
            else if ("order".equals(qrScanInfo.type)) {
                LogHelper.stat(BizStat.QRCODE_SCENE_SCAN).failure().commit();
                final IRequestAdapter adapter2 = ScanQrCode.getInstance().getRequestAdapter();
                if (adapter2 != null) {
                    adapter2.onRequestScanPay(qrScanInfo, owner.params, owner.callback);
                }
            }
        }

        @Override
        public void onDecodeFailed(int code, String msg) {
            LogHelper.stat(BizStat.QRCODE_SCAN_RESULT).failure().commit();
            // The decoder's code and message reach the caller unchanged.
            ScanQrCodeEngine.notifyFailed(owner.callback, "unknown", code, msg);
        }
    }
}
