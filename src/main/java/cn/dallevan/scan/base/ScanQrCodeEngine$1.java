package cn.dallevan.scan.base;

import android.app.Activity;
import android.os.Bundle;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.permission.PermissionResultCallbackBridge;

/**
 * Listener for the runtime camera permission request made in startScan.
 */
final class ScanQrCodeEngine$1 implements PermissionResultCallbackBridge
{
    final Activity activity;
    final SDKParams params;
    final ScanQrCode.OnScanCallback callback;
    
    ScanQrCodeEngine$1(final Activity activity, final SDKParams params, final ScanQrCode.OnScanCallback callback) {
        this.activity = activity;
        this.params = params;
        this.callback = callback;
    }
    
    @Override
    public void onGranted(final String permission) {
        // Only logs. The scan is opened from finished(), which gets the final result.
        LogHelper.d("onGranted");
    }
    
    @Override
    public void onDenied(final String permission) {
        // On denial the user is pointed at system settings.
        ScanQrCodeEngine.showPermissionSettingsDialog(this.activity, this.params, this.callback);
        LogHelper.stat(BizStat.QRCODE_HAS_CAMERA_PERMISSION).failure().commit();
    }
    
    @Override
    public void finished(final Bundle permissions) {
        // Keyed by the permission string. A missing key counts as denied and reports code 1002.
        final boolean granted = permissions.getBoolean("android.permission.CAMERA", false);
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
