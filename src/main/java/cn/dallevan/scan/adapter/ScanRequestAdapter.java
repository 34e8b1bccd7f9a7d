/*
 * Carries out the network side of a QR scan for both login and payment. Each flow builds request
 * params from the scanned uuid and the persisted token, runs a RequestTask against a named API,
 * and reports the outcome to the supplied OnScanCallback with type "auth" or "order". Only the
 * login flow checks the QR feature switch and records call and result stats; the payment flow
 * records a stat only on failure.
 */
package cn.dallevan.scan.adapter;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task2.RequestTask;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.scan.base.QrScanInfo;
import cn.dallevan.scan.base.ScanQrCode;
import cn.dallevan.scan.base.adapter.IRequestAdapter;

public class ScanRequestAdapter implements IRequestAdapter {

    @Override
    public void onRequestScanLogin(QrScanInfo info, SDKParams params, ScanQrCode.OnScanCallback callback) {
        // When the feature is off, the failure goes to the shared ScanResultHandler instead of the
        // passed callback, and no request or stat is sent.
        if (!SystemConfig.getInstance().getByAnnotation(QrCodeFeature.class).isEnabled()) {
            ScanResultHandler.getInstance().onScanFailed("unknown", 1013, "此功能尚未开放");
            return;
        }
        // Records that the login API is about to be called; the callbacks below log the matching
        // result stat.
        LogHelper.stat(BizStat.QRCODE_CALL_LOGIN_API).success().commit();

        Task.Callback loginCallback = new Task.Callback<QrLoginResponse>() {
            @Override
            public void onSuccess(QrLoginResponse result) {
                onLoginSuccess(result);
            }

            @Override
            public void onFailed(QrLoginResponse result) {
                onLoginFailed(result);
            }

            public void onLoginSuccess(QrLoginResponse result) {
                LogHelper.stat(BizStat.QRCODE_RESULT_CALL_LOGIN_API).success().commit();
                if (callback != null) {
                    callback.onScanSuccess("auth", null);
                }
            }

            public void onLoginFailed(QrLoginResponse result) {
                // The server's state code and message go unchanged into both the result stat and
                // the callback.
                int code = result.stateCode();
                String msg = result.message();
                LogHelper.stat(BizStat.QRCODE_RESULT_CALL_LOGIN_API).add("code", String.valueOf(code)).add("msg", msg).fail().commit();

                if (callback != null) {
                    callback.onScanFailed("auth", code, msg);
                }
            }
        };

        // cpInfo is optional: a null params or a missing key sends "". The token comes from
        // persisted storage and is sent as is, even when nothing is stored and it is null.
        String cpInfo = params != null ? params.get("cpInfo", "") : "";
        String token = PersistStore.getOrDefault("ft_token", null);
        SDKParams tmp = new SDKParams();
        tmp.put("cpInfo", cpInfo);
        tmp.put("uuid", info.uuid);
        tmp.put("token", token);
        // setParams must run before run, otherwise the request goes out without uuid and token.
        RequestTask<QrLoginResponse> task = new RequestTask<>("account.qrcode.login", QrLoginResponse.class, loginCallback);
        task.setParams(tmp);
        task.run();
    }

    @Override
    public void onRequestScanPay(QrScanInfo info, SDKParams params, ScanQrCode.OnScanCallback callback) {
        // Unlike login, this path does not check the QR feature switch before querying the order
        // detail.
        String token = PersistStore.getOrDefault("ft_token", null);
        SDKParams tmp = new SDKParams();
        tmp.put("uuid", info.uuid);
        tmp.put("token", token);
        RequestTask<OrderDetailResponse> task = new RequestTask<>("pay.qrcode.queryDetail", OrderDetailResponse.class, new Task.Callback<OrderDetailResponse>() {
            @Override
            public void onSuccess(OrderDetailResponse result) {
                onOrderSuccess(result);
            }

            @Override
            public void onFailed(OrderDetailResponse result) {
                onOrderFailed(result);
            }

            public void onOrderSuccess(OrderDetailResponse result) {
                if (callback != null) {
                    SDKParams params = new SDKParams();
                    // The order detail is wrapped under the key data, which is the key the "order"
                    // success handling reads before parsing.
                    params.put("data", result.data);
                    callback.onScanSuccess("order", params);
                }
            }

            public void onOrderFailed(OrderDetailResponse result) {
                int code = result.stateCode();
                String msg = result.message();
                if (callback != null) {
                    callback.onScanFailed("order", code, msg);
                }
                // Only code 4001195 is logged as a failure on this stat; every other failure code
                // is logged as success.
                if (4001195 == code) {
                    LogHelper.stat(BizStat.QRCODE_SAME_ACCOUNT_ID).add("code", String.valueOf(code)).add("msg", msg).fail().commit();
                } else {
                    LogHelper.stat(BizStat.QRCODE_SAME_ACCOUNT_ID).add("code", String.valueOf(code)).add("msg", msg).success().commit();
                }
            }
        });
        task.setParams(tmp);
        task.run();
    }
}
