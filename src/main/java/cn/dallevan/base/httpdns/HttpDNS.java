/*
 * Resolves domain names over HTTP: requestDomains posts a signed list of names and network details
 * to a resolver endpoint, parses the returned IP lists and saves them in DomainCache. State is
 * static and shared by every caller: the HttpDNS instance, the HttpDNSService and HostResolver
 * built on the first getService call, and a HostOption whose hosts openDebugMode can overwrite. A
 * request goes to the plain HTTP endpoint first and falls back to the HTTPS endpoint when the
 * answer cannot be parsed. Request and parse errors are posted back through reportError, and
 * NetworkChangeReceiver calls requestDomains again when connectivity returns.
 */
package cn.dallevan.base.httpdns;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.dallevan.base.httpdns.domain.DomainCache;
import cn.dallevan.base.httpdns.model.DnsResult;
import cn.dallevan.base.httpdns.model.DnsResult.DnsRecord;
import cn.dallevan.base.httpdns.net.ErrorCode;
import cn.dallevan.base.httpdns.net.UrlBuilder;
import cn.dallevan.base.httpdns.net.callback.JsonResponseHandler;
import cn.dallevan.base.httpdns.net.util.HttpHelper;
import cn.dallevan.base.httpdns.net.util.HttpLogger;
import cn.dallevan.base.httpdns.net.util.NetworkUtil;
import cn.dallevan.base.httpdns.net.util.SignatureUtils;
import cn.dallevan.base.httpdns.net.util.StringUtil;
import cn.dallevan.base.httpdns.service.Prefetcher;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDNS {

    Context context;
    private String accountId;
    /**
     * Appended to the comma-joined host list before signing, so the valid parameter depends on
     * both.
     */
    private String salt = "YOUR_SIGN_SALT";
    private static HttpDNSService service;
    /**
     * Checked on every getService call to decide whether to start a Prefetcher; disableXtq turns
     * it off for later calls.
     */
    private static final AtomicBoolean xtqEnabled = new AtomicBoolean(true);

    /**
     * One shared object mutated in place by openDebugMode, so later calls to requestDomains and
     * reportError build their URLs from the new hosts.
     */
    private static final HostOption hostOption = HostOption.defaultOption();
    private NetworkChangeReceiver networkReceiver;
    private static HttpDNS instance;
    private static HostResolver connection;

    private HttpDNS(Context context, String accountId) {
        this.context = context;
        this.accountId = accountId;
    }

    /**
     * Returns the existing instance if there is one, so the context and accountId of the first
     * call stay in use; createService is what sets the static field.
     */
    private synchronized static HttpDNS newInstance(Context context, String accountId) {
        if (instance == null) {
            return new HttpDNS(context, accountId);
        }
        return instance;
    }

    public final static HttpDNSService getService(Context context, String accountId) {
        return createService(context, accountId, false);
    }

    public final static HttpDNSService getService(Context context, String accountId, boolean isTest) {
        return createService(context, accountId, isTest);
    }

    /**
     * The service is created once under a lock on HttpDNSService.class. The HostResolver is built
     * and initialised in the same block with that call's isTest flag, so later isTest values have
     * no effect once the service exists.
     */
    private static HttpDNSService createService(Context context, String accountId, boolean isTest) {
        instance = newInstance(context, accountId);
        if (service == null) {
            synchronized (HttpDNSService.class) {
                if (service == null) {
                    service = new HttpDNSService(instance, DomainCache.getInstance());
                }
                connection = new HostResolver(context, isTest);
                connection.init(context, accountId);
            }
        }

        if (xtqEnabled.get()) {
            // A new Prefetcher is started on every call while the flag is set, not only on the
            // first call.
            new Prefetcher(context, accountId).start();
        }

        return service;
    }

    public Context getContext() {
        return context;
    }

    public String getAccountId() {
        return accountId;
    }

    protected void reportError(Map<String, String> error) {
        // Posts the error map asynchronously to /v1/r on the configured HTTP host; the outcome is
        // only logged.
        final String url = UrlBuilder.build(hostOption.getHyHttpHost(), "/v1/r", false);
        HttpHelper.requestWithParams(context, url, error, new JsonResponseHandler() {
            @Override
            protected void onSuccess(JSONObject json, int statusCode, String responseBody) {
                HttpLogger.info("httpdns", "report error to %s success", url);
            }

            @Override
            protected void onFailure(JSONObject json, int statusCode, String responseBody, Throwable e) {
                HttpLogger.info("httpdns", "report error to %s fail", url);
            }
        });
    }

    protected void storeNetworkFlag(boolean flag) {
        HttpLogger.storeFlag(context, flag);
    }

    protected void registerNetworkReceiver() {
        IntentFilter networkChange = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver(HttpDNS.this);
        context.registerReceiver(networkReceiver, networkChange);
    }

    protected void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
        }
    }

    protected void requestDomains(String[] domains, boolean isAsync) {
        if (domains == null || domains.length < 1) {
            return;
        }

        String isp = "";
        String net = "";
        String ldns = "";
        String ipSource = "";
        // A failure here is logged as HDNS_303 and the request still goes out; any value not yet
        // read stays an empty string.
        try {
            ldns = NetworkUtil.getDnsServer(context);
            isp = NetworkUtil.getIsp(context);
            net = NetworkUtil.getNetworkType(context);
            // The IP source is looked up only when the network type is known and is not wifi;
            // otherwise it is sent empty.
            if (StringUtil.isNotEmpty(net) && !"wifi".equalsIgnoreCase(net)) {
                ipSource = NetworkUtil.getIpSource(context);
                if (NetworkUtil.isEmpty(ipSource)) {
                    ipSource = "";
                }
            }
        } catch (Exception e) {
            HttpLogger.info("httpdns", "get phone info error!");
            HttpLogger.error("httpdns", "HDNS Error: %s", ErrorCode.HDNS_303);
        }

        // For {"a.com", "b.com"} this gives "a.com,b.com", which is both the dn value and the text
        // signed for valid.
        String host = StringUtil.join(domains, ",");//多个url用","分隔

        final StringBuilder params = new StringBuilder();
        // Builds a form-style body such as dn=a.com,b.com&accountId=...&valid=<signature of host
        // plus salt>; the accountId is read from the static instance.
        params.append("dn=").append(host).append("&")
                .append("accountId=").append(HttpDNS.instance.getAccountId()).append("&")
                .append("ipSource=").append(ipSource).append("&")
                .append("isp=").append(isp).append("&")
                .append("net=").append(net).append("&")
                .append("ldns=").append(ldns).append("&")
                .append("valid=").append(SignatureUtils.sign(host+salt));

        // A non-empty host from HostResolver overrides the configured one; for HTTP it simply
        // replaces the host in the URL.
        String hyHttpLocalHost = HostResolver.resolveHost(context, "http");
        String hyHttpsLoalHost = HostResolver.resolveHost(context, "https");

        String hyHttpUrl = UrlBuilder.build(hostOption.getHyHttpHost(), "/v1/d", false);
        String hyHttpsUrl = UrlBuilder.build(hostOption.getHyHttpsHost(), "/v1/d", true);

        if (StringUtil.isNotEmpty(hyHttpLocalHost)) {
            hyHttpUrl = UrlBuilder.build(hyHttpLocalHost, "/v1/d", false);
        }

        if (StringUtil.isNotEmpty(hyHttpsLoalHost)) {
            int index = hyHttpsLoalHost.indexOf(":");
            if (index > 0) {
                String port = hyHttpsLoalHost.substring(index);
                hyHttpsLoalHost = hyHttpsLoalHost.substring(0, index);
                try {
                    hyHttpsUrl = UrlBuilder.build(new URL(hyHttpsUrl).getHost() + port, "/v1/d", true);
                } catch (MalformedURLException e) {
                    //ignore
                }
            }
        }

        if (!isAsync) {
            String content = null;
            // Makes up to three attempts, stopping at the first post that returns. Each failure is
            // reported as HDNS_102, and if all three fail, content stays null and the fallback
            // below runs.
            for (int i = 3; i > 0; i--) {
                try {
                    HttpLogger.info("httpdns", "request url: %s", hyHttpUrl);
                    content = HttpHelper.doPost(hyHttpUrl, params.toString(), context);
                    break;
                } catch (Exception e) {
                    //过滤异常，进行重继
                    HttpLogger.error("httpdns", "HDNS Error: %s", ErrorCode.HDNS_102);
                    Map<String, String> error = new HashMap<String, String>();
                    error.put("code", ErrorCode.HDNS_102.getCode());
                    error.put("msg", e.getMessage());
                    reportError(error);
                }
            }
            // parseResponse returns false for an empty body or malformed JSON, and that triggers
            // one HTTPS attempt.
            if (!parseResponse(content)) {//如果一阶段的parse失败了,就去请求二阶段的域名
                // 请求二阶段ip域名解析
                try {
                    HttpLogger.info("httpdns", "request url: %s, ip: %s", hyHttpsUrl, hyHttpsLoalHost);
                    content = HttpHelper.doPostWithClient(hyHttpsLoalHost, hyHttpsUrl, params.toString(), context);
                } catch (Exception e) {//如果请求失败了上报以下错误吧
                    HttpLogger.error("httpdns", "HDNS Error: %s", ErrorCode.HDNS_102);
                    Map<String, String> error = new HashMap<String, String>();
                    error.put("code", ErrorCode.HDNS_102.getCode());
                    error.put("msg", e.getMessage());
                    reportError(error);
                }
                // The result of this second parse is not checked; if it fails, DomainCache is not
                // updated.
                parseResponse(content);
            }
            return;
        }

        // Final copies so the anonymous callbacks below can capture these values.
        final String url = hyHttpUrl;
        final String httpsUrl = hyHttpsUrl;
        final String host2 = hyHttpsLoalHost;

        // In the async path, only a response that arrives but cannot be parsed leads to the HTTPS
        // retry, which is sent with the URL alone. A failed HTTP request is only logged and is not
        // reported.
        HttpHelper.request(context, hyHttpUrl, params.toString(), new JsonResponseHandler() {

            @Override
            protected void onSuccess(JSONObject json, int statusCode, String responseBody) {
                HttpLogger.info("httpdns", "request %s success!", url);
                if (!parseResponse(responseBody)) {//如果一阶段的parse失败了,就去请求二阶段的域名
                    // 请求二阶段ip域名解析
                    HttpLogger.info("httpdns", "request url: %s, ip: %s", httpsUrl, host2);
                    HttpHelper.requestWithBody(context, httpsUrl, params.toString(), "UTF-8", new JsonResponseHandler() {
                        @Override
                        protected void onSuccess(JSONObject json, int statusCode, String responseBody) {
                            HttpLogger.info("httpdns", "request %s success!", httpsUrl);
                            parseResponse(responseBody);
                        }

                        @Override
                        protected void onFailure(JSONObject json, int statusCode, String responseBody, Throwable e) {
                            HttpLogger.info("httpdns", "request %s Fail!!!", httpsUrl);
                        }
                    });
                }
            }

            @Override
            protected void onFailure(JSONObject json, int statusCode, String responseBody, Throwable e) {
                HttpLogger.info("httpdns", "request %s Fail!!!", url);
            }
        });
    }

    /**
     * Expects {"res": [{"dn": ..., "ttl": ..., "ips": [...]}]} and saves all records in one call
     * after every entry has parsed, so a single malformed entry discards the whole batch. Empty
     * input and a JSONException give false, and the JSONException is reported as HDNS_101. Any
     * other exception, including one from saveDomains, still gives true.
     */
    private boolean parseResponse(String json) {
        if (!StringUtil.isNotEmpty(json)) {
            return false;
        }
        if (StringUtil.isNotEmpty(json)) {
            try {
                JSONObject data = new JSONObject(json);
                JSONArray res = data.getJSONArray("res");
                List<DnsRecord> dnsRecords = new ArrayList<DnsRecord>();
                for (int i = 0, length = res.length(); i < length; i++) {
                    JSONObject jsonObject = res.getJSONObject(i);
                    // DnsRecord is an inner class, so each record needs a fresh DnsResult as its
                    // enclosing instance.
                    DnsRecord dnsRecord = new DnsResult().new DnsRecord();
                    dnsRecord.setHost(jsonObject.getString("dn"));
                    dnsRecord.setTtl(jsonObject.getString("ttl"));
                    JSONArray jsonArray = jsonObject.getJSONArray("ips");
                    List<String> ips = new ArrayList<String>(jsonArray.length());
                    for (int j = 0, l = jsonArray.length(); j < l; j++) {
                        String ip = jsonArray.getString(j);
                        ips.add(ip);
                    }
                    dnsRecord.setIps(ips);
                    dnsRecords.add(dnsRecord);
                }
                DomainCache.getInstance().saveDomains(dnsRecords);
            } catch (JSONException e) {
                HttpLogger.error("httpdns", e, "HDNS Error: %s", ErrorCode.HDNS_101);
                Map<String, String> error = new HashMap<String, String>();
                error.put("code", ErrorCode.HDNS_101.getCode());
                error.put("msg", e.getMessage());
                reportError(error);
                return false;
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    public static void disableXtq() {
        xtqEnabled.set(false);
    }

    public static HostOption getHostOption() {
        return hostOption;
    }

    public static void openDebugMode(HostOption option) {
        // Copies the hosts only from a non-null option that is itself in debug mode; otherwise
        // nothing changes.
        if (option != null && option.isDebugMode()) {
            hostOption.setDebugMode(true);
            hostOption.setHyHttpHost(option.getHyHttpHost());
            hostOption.setHyHttpsHost(option.getHyHttpsHost());
            hostOption.setXtqHttpHost(option.getXtqHttpHost());
            hostOption.setXtqHttpsHost(option.getXtqHttpsHost());
        }
    }

    public static void openDebugMode() {
        // Switches the shared option to the hosts of HostOption.debugOption.
        HostOption option = HostOption.debugOption();
        hostOption.setDebugMode(true);
        hostOption.setHyHttpHost(option.getHyHttpHost());
        hostOption.setHyHttpsHost(option.getHyHttpsHost());
        hostOption.setXtqHttpHost(option.getXtqHttpHost());
        hostOption.setXtqHttpsHost(option.getXtqHttpsHost());
    }

}
