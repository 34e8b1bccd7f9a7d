package cn.dallevan.scan.base.adapter;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.scan.base.QrScanInfo;
import cn.dallevan.scan.base.ScanQrCode;

/**
 * Sends the backend request for a decoded code and reports its outcome to the callback.
 */
public interface IRequestAdapter {
    void onRequestScanLogin(QrScanInfo info, SDKParams params, ScanQrCode.OnScanCallback callback);

    void onRequestScanPay(QrScanInfo info, SDKParams params, ScanQrCode.OnScanCallback callback);
}
