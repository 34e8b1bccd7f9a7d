/*
 * Dispatches generic call names. scanBusiness, showActivityPage, showCustomer, showUserSurvey,
 * showMallPage and showMailBox are handled by this SDK's own launchers, and any other name goes to
 * the delegate's call. A scan starts only when a login token is stored; otherwise login is started
 * and the scan is reported failed.
 */
package cn.dallevan.ftimpl;

import android.app.Activity;
import android.text.TextUtils;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.actwindow.ActWindowLauncher;
import cn.dallevan.ftimpl.operation.OperationLauncher;
import cn.dallevan.scan.adapter.ScanResultHandler;

public class SdkCallRouter {
    public static void route(ISdk sdkImpl, String method, Activity activity, SDKParams params)
            throws IllegalAccessException, IllegalArgumentException {
        // Names are matched exactly and case-sensitively; a null method falls through to the
        // delegate.
        if ("scanBusiness".equals(method)) {
            LogHelper.stat(BizStat.QRCODE_CP_INVOKE).success().commit();
            scanBusiness(sdkImpl, activity, params);
        } else if ("showActivityPage".equals(method)) {
            ActWindowLauncher.showActWindow(activity, params);
        } else if ("showCustomer".equals(method)) {
            OperationLauncher.openCustomerService(activity, params);
        } else if ("showUserSurvey".equals(method)) {
            OperationLauncher.openUserSurvey(activity, params);
        } else if ("showMallPage".equals(method)) {
            OperationLauncher.openMall(activity, params);
        } else if ("showMailBox".equals(method)) {
            OperationLauncher.openMail(activity, params);
        } else {
            sdkImpl.call(method, activity, params);
        }
    }

    /**
     * A missing or empty persisted ft_token counts as no token.
     */
    private static boolean hasToken() {
        String token = (String) PersistStore.getOrDefault("ft_token", null);
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        return true;
    }

    private static void scanBusiness(ISdk sdkImpl, Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        if (hasToken()) {
            ScanResultHandler.getInstance().startScan(activity, params);
        } else {
            // Without a token, login is started and the scan is failed at once with code 1009. The
            // scan is not resumed here after login.
            FTGameSdk.login(activity, params);
            ScanResultHandler.getInstance().onScanFailed("unknown",
                    1009, null);
        }
    }

    private static void doNothing() {
    }
}
