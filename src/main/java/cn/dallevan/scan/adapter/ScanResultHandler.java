/*
 * Acts as the single receiver of QR scan outcomes and turns them into toasts, published
 * "scanBusiness" events, logout or a payment. Creating the instance installs ScanRequestAdapter
 * into ScanQrCode. startScan remembers the activity weakly so later callbacks can use it. A
 * successful "order" scan is parsed by PayOrderParser, may first report the PC role, and then
 * starts a payment tagged with pcRoleInfoKey. The static receiver uses that tag to pick out the
 * results of these payments and republish them.
 */
package cn.dallevan.scan.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.utils.ToastUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.export.SDKEventKey;
import cn.dallevan.ftimpl.pay.order.CreateOrderReq;
import cn.dallevan.scan.base.ScanQrCode;

import java.lang.ref.WeakReference;

public class ScanResultHandler implements ScanQrCode.OnScanCallback {
    /**
     * Created eagerly, so the adapter is registered the first time this class is used, before any
     * scan starts.
     */
    private static final ScanResultHandler instance = new ScanResultHandler();

    public static final String pcRoleInfoKey = "pcRoleInfo";
    public static final String isFromPcKey = "isFromPc";
    /**
     * Both handlers ignore payments whose params lack pcRoleInfoKey, which only handlePayOrder
     * adds, so other payments are not reported as scan business events.
     */
    private static BaseReceiver receiver = new BaseReceiver() {
        @Subscribe(event = 10003)
        private void onPayResult(Activity activity, SDKParams params) {
            if (params != null && params.contains(pcRoleInfoKey)) {
                EventPublisher.instance().publish(10, "scanBusiness", new SDKParams());
                ToastUtil.show("扫码支付下单成功");
            }
        }

        @Subscribe(event = 10004)
        private void onPayFailed(SDKParams params) {
            if (params != null && params.contains(pcRoleInfoKey)) {
                String reason = params.get("reason", "");
                // A missing stateCode falls back to 1012 before it is republished with the reason.
                int code = params.get("stateCode", Integer.valueOf(1012)).intValue();
                EventPublisher.instance().publish(11, "scanBusiness", code, reason);
                ToastUtil.show(reason);
            }
        }
    };

    /**
     * Held weakly so a finished activity can still be collected; every reader must cope with null.
     */
    private WeakReference<Activity> activityRef;

    public static ScanResultHandler getInstance() {
        return instance;
    }

    private ScanResultHandler() {
        ScanQrCode.getInstance().setRequestAdapter(new ScanRequestAdapter());
    }

    public void startScan(Activity activity, SDKParams args) {
        // The activity is stored only after scan returns, so a callback delivered synchronously
        // inside scan would see the previous activity or null.
        ScanQrCode.getInstance().scan(activity, args, this);
        activityRef = new WeakReference<Activity>(activity);
    }

    public Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    @Override
    public void onScanFailed(String type, int code, String message) {
        LogHelper.stat(BizStat.QRCODE_SHOW_SCAN_RESULT).fail().add("errCode", String.valueOf(code)).add("errMsg", message).commit();

        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
        EventPublisher.instance().publish(SDKEventKey.ON_CALL_FAILED, "scanBusiness", code, message);
        // 需要重新登录
        if (code == 4001003
                || code == 4001001) {
            // Logout is skipped when no activity is remembered, and it is posted to the UI thread.
            if (getActivity() != null) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FTGameSdk.logout(getActivity(), new SDKParams());
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onScanSuccess(String type, SDKParams data) {
        LogHelper.stat(BizStat.QRCODE_SHOW_SCAN_RESULT).success().commit();
        // Any other type is logged as success but otherwise ignored.
        if ("auth".equals(type)) {
            ToastUtil.show("扫码登录成功");
            EventPublisher.instance().publish(SDKEventKey.ON_CALL_SUCC, "scanBusiness", new SDKParams());
        } else if ("order".equals(type)) {
            handlePayOrder(data);
        }
    }

    private void handlePayOrder(SDKParams data) {
        final Activity activity = getActivity();
        if (activity != null) {
            LogHelper.stat(BizStat.QRCODE_SHOW_PAY).success().commit();

            // A missing data entry parses as "{}", which has no order section, so first is null
            // and the failure event below fires.
            Pair<SDKParams, RoleInfo> info = PayOrderParser.parse(data.get("data", "{}"));
            final SDKParams first = info.first;
            if (first == null) {
                EventPublisher.instance().publish(11, "scanBusiness", 1010, "下单失败，订单信息错误！");
                return;
            }

            // Report the PC role as the current role when none has been stored yet
            RoleInfo roleInfo = PersistStore.getOrDefault("ft_role_data", null);
            if (roleInfo == null) {
                setRoleData(activity, info.second);
            }
            // This tag is what lets the static receiver recognise the result events of this
            // payment.
            first.put(pcRoleInfoKey, new CreateOrderReq.RoleInfo(info.second));
            // The payment runs on the UI thread; an IllegalAccessException from pay becomes a
            // failure event with code 1011.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        FTGameSdk.pay(activity, first);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        EventPublisher.instance().publish(11, "scanBusiness", 1011, "下单失败: " + e.getMessage());
                    }
                }
            });
        } else {
            // The remembered activity is gone or was never set, so no payment can start.
            EventPublisher.instance().publish(11, "scanBusiness", 1010, "下单失败，activity 已经不在！");
        }
    }

    /**
     * Reports the parsed role with opportunityType "enterGame" and the isFromPc flag. A failure is
     * only printed, so the payment goes ahead either way.
     */
    private void setRoleData(Activity activity, RoleInfo roleInfo) {
        SDKParams params = RoleInfo.toParams(roleInfo);
        params.put("opportunityType", "enterGame");
        params.put(isFromPcKey, true);
        try {
            FTGameSdk.setRoleData(activity, params);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
