package cn.dallevan.scan.base;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;

final class ScanQrCodeEngine$3 implements ScanQrCodeEngine.OnResultCallback
{
    final SDKParams params;
    final ScanQrCode.OnScanCallback callback;
    
    ScanQrCodeEngine$3(final SDKParams params, final ScanQrCode.OnScanCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onScanResult(String result) {
        ScanQrCodeDecoder.decode(result, new ScanQrCodeEngine$3$1(this));
    }

    @Override
    public void onScanError(Exception e) {
        LogHelper.w("ScanQrCodeEngine", "scanQrCodeonScanError:" + e.getMessage());
        // Any camera exception maps to code 1000. Its message is only logged.
        ScanQrCodeEngine.notifyFailed(this.callback, "unknown", 1000, "无法打开相机，请在设置中开启相机权限");
    }

    @Override
    public void onScanCancel() {
        LogHelper.w("ScanQrCodeEngine", "scanQrCodeonScanCancelled");
        // The close button maps to code 1006.
        ScanQrCodeEngine.notifyFailed(this.callback, "unknown", 1006, "扫码操作取消！");
    }
}
