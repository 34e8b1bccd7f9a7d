package cn.dallevan.base.httpdns.service;

import android.content.Context;

import cn.dallevan.base.httpdns.net.callback.JsonResponseHandler;
import cn.dallevan.base.httpdns.net.util.HttpHelper;
import cn.dallevan.base.httpdns.net.util.HttpLogger;

import org.json.JSONObject;

import java.util.Map;

/**
 * Answer of the domain-resolve report (c=002). When the http report fails it is sent once more
 * over https through ipHost (as a plain post: the headers are not repeated).
 */
class ReportDomainHttpCallback extends JsonResponseHandler {

    private final Context context;
    private final String ipHost;
    private final String ipUrl;
    private final String content;

    ReportDomainHttpCallback(ServerManager manager, Context context, String ipHost, String ipUrl,
                             String content, Map<String, String> headers) {
        this.context = context;
        this.ipHost = ipHost;
        this.ipUrl = ipUrl;
        this.content = content;
    }

    @Override
    protected void onSuccess(JSONObject json, int statusCode, String responseBody) {
        HttpLogger.debug("httpdns", "xtq report domain resolve success: %s", responseBody);
    }

    @Override
    protected void onFailure(JSONObject json, int statusCode, String responseBody, Throwable e) {
        HttpLogger.warn("httpdns", "xtq report domain resolve failed, try %s", ipUrl);
        try {
            HttpHelper.doPostWithClient(ipHost, ipUrl, content, context);
        } catch (Exception ex) {
            HttpLogger.error("httpdns", "xtq report domain resolve over https failed: %s", ex.getMessage());
        }
    }
}
