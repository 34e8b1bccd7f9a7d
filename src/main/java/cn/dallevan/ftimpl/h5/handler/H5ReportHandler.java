/*
 * Turns a reporting call from the H5 page into a native statistics record and answers the page's
 * callback. handleReport checks the ids and copies the optional ext map into string pairs. It then
 * picks success, failure or exception from bizResult, and the chosen helper commits one LogHelper
 * stat built from the matching IStatData holder. Both branches end in one
 * NativeJsCaller.callbackWithCode with the request's callbackId.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.log.BizResult;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.protocol.JsCallProtocol;
import cn.dallevan.ftimpl.h5.protocol.JsCallResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * h5打点
 */
public class H5ReportHandler {
    private static final String TAG = "H5Report";

    /**
     * bizId and bizType are required, while bizResult and bizResCode are optional. For example,
     * {"bizId":3,"bizType":1,"ext":{"k":2}} has no bizResult, so reportSuccess commits resCode 0
     * with extras {k="2"}.
     */
    public static void handleReport(WebView webView, JsCallProtocol.JsCallMessage msg) {
        logDebug("h5端打点");
        int callbackId = msg.getCallbackId();
        JSONObject args = msg.getArgs();
        // Missing args become an empty object, so the opt lookups below fall back to their
        // defaults and the id check then fails.
        if (args == null) {
            args = new JSONObject();
        }

        JsCallResult result = new JsCallResult();
        int bizType = args.optInt("bizType", -1);
        int bizId = args.optInt("bizId", -1);
        int bizResult = args.optInt("bizResult", BizResult.SUCCESS.getCode());
        int bizResCode = args.optInt("bizResCode", 0);

        // -1 also marks a missing id, so a page that really sends -1 for either id gets the error
        // reply.
        if (bizId != -1 && bizType != -1) {
            Map<String, String> eventLog = new HashMap<>();
            // 打点参数
            if (args.has("ext")) {
                JSONObject ext = args.optJSONObject("ext");
                if (ext != null) {
                    Iterator<String> keys = ext.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // optString turns each value into text, so numbers or nested objects in
                        // ext are logged in their string form.
                        eventLog.put(key, ext.optString(key));
                    }
                }
            }

            // Presence is tested rather than the value, because bizResult already holds the
            // success default. A sent code that matches none of the three logs nothing but still
            // gets the callback below.
            if (args.has("bizResult")) {
                if (bizResult == BizResult.SUCCESS.getCode()) {
                    reportSuccess(bizId, bizType, bizResCode, eventLog);
                } else if (bizResult == BizResult.FAIL.getCode()) {
                    reportFail(bizId, bizType, bizResCode, eventLog);
                } else if (bizResult == BizResult.EXCEPTION.getCode()) {
                    reportException(bizId, bizType, bizResCode, eventLog);
                }
            } else {
                reportSuccess(bizId, bizType, bizResCode, eventLog);
            }

            NativeJsCaller.callbackWithCode(webView, result.toString(), callbackId);
        } else {
            result.setCode(-1);
            result.setMessage("report_fail >> bizId为空或者bizType为空");
            NativeJsCaller.callbackWithCode(webView, result.toString(), callbackId);
        }
    }

    private static void reportSuccess(int bizId, int bizType, int bizResultCode, Map<String, String> eventLogs) {
        LogHelper.stat(new SuccessStatData(bizId, bizType)).success().resCode(bizResultCode).extras(eventLogs).commit();
    }

    private static void reportFail(int bizId, int bizType, int bizResultCode, Map<String, String> eventLogs) {
        LogHelper.stat(new FailStatData(bizId, bizType)).fail().resCode(bizResultCode).extras(eventLogs).commit();
    }

    private static void reportException(int bizId, int bizType, int bizResultCode, Map<String, String> eventLogs) {
        LogHelper.stat(new ExceptionStatData(bizId, bizType)).exception().resCode(bizResultCode).extras(eventLogs).commit();
    }

    private static void logDebug(String msg) {
        LogHelper.d(TAG, msg);
    }

}
