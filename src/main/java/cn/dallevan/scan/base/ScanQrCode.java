package cn.dallevan.scan.base;

import android.app.Activity;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.scan.base.adapter.IRequestAdapter;

/**
 * Entry of the QR scan: scan() checks the camera permission, runs the scanner and hands the
 * decoded code to the request adapter, which reports to the callback.
 */
public class ScanQrCode {
    private static final ScanQrCode INSTANCE = new ScanQrCode();

    private IRequestAdapter requestAdapter;

    public static ScanQrCode getInstance() {
        return INSTANCE;
    }

    public void scan(Activity activity, SDKParams params, OnScanCallback callback) {
        ScanQrCodeEngine.startScan(activity, params, callback);
    }

    public void setRequestAdapter(IRequestAdapter requestAdapter) {
        this.requestAdapter = requestAdapter;
    }

    public IRequestAdapter getRequestAdapter() {
        return requestAdapter;
    }

    /**
     * type is "auth" or "order" ("unknown" when the code could not be read).
     */
    public interface OnScanCallback {
        void onScanSuccess(String type, SDKParams data);

        void onScanFailed(String type, int code, String message);
    }
}
