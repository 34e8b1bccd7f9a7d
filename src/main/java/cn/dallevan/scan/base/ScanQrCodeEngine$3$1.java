package cn.dallevan.scan.base;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.scan.base.adapter.IRequestAdapter;

class ScanQrCodeEngine$3$1 implements ScanQrCodeDecoder.OnDecodeCallback {

    final ScanQrCodeEngine$3 owner;
    ScanQrCodeEngine$3$1(ScanQrCodeEngine$3 owner) {
        this.owner = owner;
    }

    @Override
    public void onDecodeSuccess(QrScanInfo qrScanInfo) {
        LogHelper.stat(BizStat.QRCODE_SCAN_RESULT).success().commit();
        // The decoder only succeeds for "auth" or "order", so one branch always runs.
        if ("auth".equals(qrScanInfo.type)) {
            LogHelper.stat(BizStat.QRCODE_SCENE_SCAN).success().commit();
            final IRequestAdapter adapter = ScanQrCode.getInstance().getRequestAdapter();
            // With no adapter set, the caller gets no callback at all.
            if (adapter != null) {
                adapter.onRequestScanLogin(qrScanInfo, owner.params, owner.callback);
            }
        }
        else if ("order".equals(qrScanInfo.type)) {
            // Order scans are counted as a scene-scan failure in stats.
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
        // Decoder code and message pass through unchanged, with platform "unknown".
        ScanQrCodeEngine.notifyFailed(owner.callback, "unknown", code, msg);
    }
}
