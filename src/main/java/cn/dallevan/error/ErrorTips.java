/*
 * Shows error text as a long toast and writes it to the error log, but only while
 * `LogHelper.needPrintDebugLog()` is true. Three entry points feed that path: a numeric code
 * formatted through `ErrorConstants`, raw text, or a published event code plus its payload.
 * `formatErrorMessage` is also used on its own to build the failure text sent with login
 * callbacks.
 */
package cn.dallevan.error;

import android.widget.Toast;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.ToastUtil;
import cn.dallevan.export.SDKEventKey;

public class ErrorTips {
    public static void showErrorCode(int errorCode) {
        // The debug-log check comes first, so outside debug logging nothing is formatted, shown or
        // logged.
        if(!LogHelper.needPrintDebugLog()) return;
        
        String errorMsg = formatErrorMessage(errorCode);
        ToastUtil.show(errorMsg,Toast.LENGTH_LONG);
        LogHelper.e(ErrorTips.class.getSimpleName(), errorMsg);
    }

    public static void showErrorText(String txt) {
        if(!LogHelper.needPrintDebugLog() 
           || StringUtil.isEmpty(txt)) return;
        ToastUtil.show(txt,Toast.LENGTH_LONG);
        LogHelper.e(ErrorTips.class.getSimpleName(), txt);
    }

    public static String formatErrorMessage(int errorCode) {
        // The result is the table text, a full-width comma, then the code. For example, -10112
        // gives the login-failed text followed by "，错误码=-10112".
        return String.format("%s，错误码=%d", ErrorConstants.getMessage(errorCode), errorCode);
    }
    
    /**
     * Only the published codes SDKEventKey.ON_INIT_FAILED, ON_LOGIN_FAILED and 7 (pay failed)
     * produce text. Every other code leaves txt null, so nothing is shown.
     */
    public static void showErrorArgs(int errorCode, Object... payload) {
        if(!LogHelper.needPrintDebugLog()) return;
        
        String txt = null;
        switch (errorCode) {
        case SDKEventKey.ON_INIT_FAILED: {
            // A String in the first payload slot replaces the default text. This covers a missing
            // payload, a null slot and a payload of another type, all of which fall back to the
            // default.
            if (payload != null && payload.length > 0 && payload[0] != null
                    && payload[0] instanceof String)
                txt = (String) payload[0];
            else
                txt = ErrorConstants.Desc.DEFAULT_APP_EXCEPTION_RESTART;
            break;
        }
        case SDKEventKey.ON_LOGIN_FAILED: {
            if (payload != null && payload.length > 0 && payload[0] != null
                    && payload[0] instanceof String)
                txt = (String) payload[0];
            else
                txt = ErrorConstants.Desc.DEFAULT_LOGIN_FAILED_LOGIN_AGAIN;
            break;
        }
        case 7: {
            txt = ErrorConstants.Desc.DEFAULT_PAY_FAILED_PAY_AGAIN;
            if (payload != null && payload.length > 0 && payload[0] != null
                    && payload[0] instanceof SDKParams) {
                // For a pay failure, the `SDKParams` payload can carry its own "payFailedMsg".
                // When it is absent, the pay-failed default set just above is kept.
                txt = ((SDKParams)payload[0]).get("payFailedMsg", ErrorConstants.Desc.DEFAULT_PAY_FAILED_PAY_AGAIN);
            }
            break;
        }
        }

        // Reached with null for every code not handled in the switch. It also catches an empty
        // "payFailedMsg".
        if (StringUtil.isEmpty(txt))
            return;

        ToastUtil.show(txt, Toast.LENGTH_LONG);
        LogHelper.e(ErrorTips.class.getSimpleName(), txt);
    }
}
