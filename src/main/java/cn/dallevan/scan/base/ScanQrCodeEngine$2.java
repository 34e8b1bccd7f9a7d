package cn.dallevan.scan.base;

import android.app.Activity;
import android.content.DialogInterface;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.permission.PermissionManager;

import java.lang.ref.WeakReference;

final class ScanQrCodeEngine$2 implements DialogInterface.OnClickListener {
    final WeakReference reference;
    final ScanQrCode.OnScanCallback callback;

    ScanQrCodeEngine$2(WeakReference reference, ScanQrCode.OnScanCallback callback) {
        this.reference = reference;
        this.callback = callback;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
        // The activity may already be gone, in which case get() yields null here.
        PermissionManager.openPermissionSettings((Activity) this.reference.get());
        LogHelper.w("ScanQrCodeEngine", "showSettingsDialog dialog close with activity is null, not show qrcode view!");
        // Always reports 1002. The scan is not retried when the user comes back from settings.
        ScanQrCodeEngine.notifyFailed(callback, "unknown", 1002, "has no camera permission!");
    }
}
