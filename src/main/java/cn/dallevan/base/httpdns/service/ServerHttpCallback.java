package cn.dallevan.base.httpdns.service;

import android.content.Context;

import cn.dallevan.base.httpdns.net.callback.JsonResponseHandler;
import cn.dallevan.base.httpdns.net.util.HttpHelper;
import cn.dallevan.base.httpdns.net.util.HttpLogger;

import org.json.JSONObject;

/**
 * Answer of the server-info pull (/v2/x): saved by ServerManager. When the http pull fails it is
 * tried once more over https through ipHost.
 */
class ServerHttpCallback extends JsonResponseHandler {

    private final ServerManager manager;
    private final StringBuilder url;
    private final Context context;
    private final String ipHost;
    private final StringBuilder ipUrl;

    ServerHttpCallback(ServerManager manager, StringBuilder url, Context context, String ipHost, StringBuilder ipUrl) {
        this.manager = manager;
        this.url = url;
        this.context = context;
        this.ipHost = ipHost;
        this.ipUrl = ipUrl;
    }

    @Override
    protected void onSuccess(JSONObject json, int statusCode, String responseBody) {
        HttpLogger.debug("httpdns", "xtq pull server info from %s success", url);
        manager.saveServerInfo(responseBody, context);
    }

    @Override
    protected void onFailure(JSONObject json, int statusCode, String responseBody, Throwable e) {
        HttpLogger.warn("httpdns", "xtq pull server info from %s failed, try %s", url, ipUrl);
        try {
            String body = HttpHelper.doPostWithClient(ipHost, ipUrl.toString(), "", context);
            manager.saveServerInfo(body, context);
        } catch (Exception ex) {
            HttpLogger.error("httpdns", "xtq pull server info over https failed: %s", ex.getMessage());
        }
    }
}
