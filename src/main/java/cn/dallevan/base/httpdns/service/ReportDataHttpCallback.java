package cn.dallevan.base.httpdns.service;

import android.content.Context;

import cn.dallevan.base.httpdns.net.callback.JsonResponseHandler;
import cn.dallevan.base.httpdns.net.util.HttpHelper;
import cn.dallevan.base.httpdns.net.util.HttpLogger;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answer of the data report (c=001): its domain list goes to reportDomainResolve. When the http
 * report fails it is sent once more over https through ipHost (as a plain post: the headers are
 * not repeated), and the next report is due in 60 s.
 */
class ReportDataHttpCallback extends JsonResponseHandler {

    private final ServerManager manager;
    private final String accountId;
    private final Context context;
    private final AtomicInteger interval;
    private final String ipHost;
    private final String ipUrl;
    private final JSONObject content;

    ReportDataHttpCallback(ServerManager manager, String accountId, Context context, AtomicInteger interval,
                           String ipHost, String ipUrl, JSONObject content, Map<String, String> headers) {
        this.manager = manager;
        this.accountId = accountId;
        this.context = context;
        this.interval = interval;
        this.ipHost = ipHost;
        this.ipUrl = ipUrl;
        this.content = content;
    }

    @Override
    protected void onSuccess(JSONObject json, int statusCode, String responseBody) {
        if (json != null) {
            manager.reportDomainResolve(json, accountId, context);
        }
    }

    @Override
    protected void onFailure(JSONObject json, int statusCode, String responseBody, Throwable e) {
        interval.set(60);
        HttpLogger.warn("httpdns", "xtq report data failed (%s), try %s", e != null ? e.getMessage() : statusCode, ipUrl);
        try {
            String body = HttpHelper.doPostWithClient(ipHost, ipUrl, content.toString(), context);
            manager.reportDomainResolve(new JSONObject(body), accountId, context);
        } catch (Exception ex) {
            HttpLogger.error("httpdns", "xtq report data over https failed: %s", ex.getMessage());
        }
    }
}
