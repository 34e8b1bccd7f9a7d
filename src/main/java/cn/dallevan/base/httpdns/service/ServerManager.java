/*
 * Fetches a list of service endpoints, posts a status payload, and posts how the system resolver
 * answered a set of domains named in a service reply. pullServerInfo requests the endpoint list;
 * saveServerInfo takes such a response text, stores the parsed endpoints in serverInfoCache, sets
 * the shared enabled flag and writes the raw text to a file. doReportData and reportDomainResolve
 * pick hosts from ipPool, which is built over the same cache map and given a loader that reads
 * that saved file back through parseServerInfo. Outgoing requests are only made while the network
 * is available.
 */
package cn.dallevan.base.httpdns.service;

import android.content.Context;
import android.util.Log;

import cn.dallevan.base.httpdns.HostResolver;
import cn.dallevan.base.httpdns.HttpDNS;
import cn.dallevan.base.httpdns.net.AppInfo;
import cn.dallevan.base.httpdns.net.ErrorCode;
import cn.dallevan.base.httpdns.net.ServerIpPool;
import cn.dallevan.base.httpdns.net.UrlBuilder;
import cn.dallevan.base.httpdns.net.util.DateFormatter;
import cn.dallevan.base.httpdns.net.util.FileUtil;
import cn.dallevan.base.httpdns.net.util.HttpHelper;
import cn.dallevan.base.httpdns.net.util.HttpLogger;
import cn.dallevan.base.httpdns.net.util.NetworkUtil;
import cn.dallevan.base.httpdns.net.util.StringUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public enum ServerManager {
    INSTANCE;

    /**
     * Shared switch: saveServerInfo sets it from the response's xtq_enable field, and reportData
     * skips reporting while it is false.
     */
    private static final AtomicBoolean enabled = new AtomicBoolean(true);

    /**
     * Network type to protocol to a list of "host" or "host:port" strings, as built by
     * parseServerInfo; the same map object is handed to ipPool.
     */
    private static final Map<String, Map<String, List<String>>> serverInfoCache = new ConcurrentHashMap<>();

    /**
     * The pool is seeded with a random starting value from 0 to 9 and reads the cache map above.
     */
    private static final ServerIpPool ipPool = new ServerIpPool(new AtomicInteger(new Random().nextInt(10)), serverInfoCache);

    /**
     * Needs a non-empty accountId. Builds an HTTP URL on path /v2/x from the resolved http server
     * or the configured host, plus an HTTPS URL, and sends one request when the network is
     * available; the callback also receives the HTTPS URL and its bare host.
     */
    public void pullServerInfo(final Context context, final String accountId) {
        HttpLogger.debug("httpdns", "xtq pull server info account id = " + accountId);
        if (StringUtil.isEmpty(accountId)) {
            Log.w("httpdns", "xtq pullServerByHttps failed, accountId is empty !!");
            return;
        }
        String httpServer = HostResolver.getServer(context, "http");
        String hyHttpHost = StringUtil.isEmpty(httpServer) ? HttpDNS.getHostOption().getHyHttpHost() : httpServer;
        String url = UrlBuilder.build(hyHttpHost, "/v2/x", false);
        StringBuilder urlBuilder = new StringBuilder(url);
        urlBuilder.append("?account_id=" + accountId);

        String hyHttpsHost = HostResolver.getServer(context, "https");
        String ip = UrlBuilder.build(HttpDNS.getHostOption().getHyHttpsHost(), "/v2/x", true);
        String ipHost = hyHttpsHost;
        // When the resolved https server carries a port, as in name:8443, ipHost becomes name,
        // port becomes ":8443" with the colon, and the HTTPS URL is rebuilt from the configured
        // URL's hostname plus that port on path /v1/d. No colon, or a colon at index 0, leaves
        // both unchanged; a malformed configured URL restores ipHost to the full string and keeps
        // the old URL.
        if (StringUtil.isNotEmpty(hyHttpsHost)) {
            int i = hyHttpsHost.indexOf(":");
            if (i > 0) {
                try {
                    String port = hyHttpsHost.substring(i);
                    ipHost = hyHttpsHost.substring(0, i);
                    ip = UrlBuilder.build(new URL(ip).getHost() + port, "/v1/d", true);
                } catch (MalformedURLException ignored) {
                    ipHost = hyHttpsHost;
                }
            }
        }
        StringBuilder ipUrlBuilder = new StringBuilder(ip).append("?account_id=" + accountId);
        HttpLogger.debug("httpdns", "start ssl request url: %s, ip:port: %s", ip, ipHost);
        if (NetworkUtil.isNetworkAvailable(context)) {
            HttpHelper.request(context, urlBuilder.toString(), "", new ServerHttpCallback(this, urlBuilder, context, ipHost, ipUrlBuilder));
        }
    }

    /**
     * Returns 600 without contacting the server while reporting is disabled.
     */
    public int reportData(Context context, String accountId) {
        if (getEnabled().get()) {
            return this.doReportData(context, accountId);
        } else {
            return 10 * 60;
        }
    }

    /**
     * The result starts at 600 and is set to 60 when there is no network or anything throws. The
     * same AtomicInteger goes to the callback, so a value it sets before the final get is what
     * this method returns.
     */
    private int doReportData(final Context context, String accountId) {
        final AtomicInteger interval = new AtomicInteger(60 * 10);
        if (StringUtil.isEmpty(accountId)) {
            Log.w("httpdns", "xtq reportData failed, accountId is empty !!");
            return interval.get();
        }

        if (!getEnabled().get()) {
            Log.i("httpdns", "xtq reportData disabled!!");
            return interval.get();
        }

        // Payload c "001" carries the account, the app version from AppInfo, the network type and
        // an empty w field.
        String cpuInfo = AppInfo.getVersion(context);
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("c", "001");
            mJson.put("p", accountId);
            mJson.put("v", cpuInfo);
            mJson.put("a", NetworkUtil.getNetworkType(context));
            mJson.put("w", "");

            // The loader reads the file written by saveServerInfo and parses it, returning null
            // when the file is missing or empty; a new loader is installed on every call.
            ipPool.setLoader(new ServerInfoLoader() {
                @Override
                public Object load() {
                    return loadServerInfo();
                }

                public Map<String, Map<String, List<String>>> loadServerInfo() {
                    Map<String, Map<String, List<String>>> serverInfoMap = null;
                    String servicePath = getServerInfoFilePath(context);
                    if (FileUtil.exists(servicePath)) {
                        String serviceInfo = FileUtil.read(servicePath);
                        if (StringUtil.isNotEmpty(serviceInfo)) {
                            serverInfoMap = parseServerInfo(serviceInfo);
                        }
                    }
                    return serverInfoMap;
                }
            });
            // The http URL falls back to the configured host when the pool gives none; the HTTPS
            // URL always starts from the configured host.
            String hyHttpHost = ipPool.getServer(context, "http");
            String url = UrlBuilder.build(StringUtil.isNullOrEmpty(hyHttpHost) ? HttpDNS.getHostOption().getXtqHttpHost() : hyHttpHost, "/mobile", false);

            String hyHttpsHost = ipPool.getServer(context, "https");
            String ip = UrlBuilder.build(HttpDNS.getHostOption().getXtqHttpsHost(), "/mobile", true);
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            // Checked after the URLs are built; with no network nothing is sent and 60 is
            // returned.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                interval.set(60);
                return interval.get();
            }

            String ipHost = hyHttpsHost;
            // Same host:port split as pullServerInfo, with the rebuilt HTTPS URL on path /v1/d.
            if (StringUtil.isNotEmpty(hyHttpsHost)) {
                int i = hyHttpsHost.indexOf(":");
                if (i > 0) {
                    try {
                        String port = hyHttpsHost.substring(i);
                        ipHost = hyHttpsHost.substring(0, i);
                        ip = UrlBuilder.build(new URL(ip).getHost() + port, "/v1/d", true);
                    } catch (MalformedURLException ignored) {
                        ipHost = hyHttpsHost;
                    }
                }
            }

            HttpHelper.requestWithHeaders(context, url, mJson.toString(), headers, new ReportDataHttpCallback(this, accountId, context, interval, ipHost, ip, mJson, headers));
        } catch (Throwable t) {
            interval.set(60);
            HttpLogger.error("httpdns", "xtq http request domain api unknown exception: %s", Log.getStackTraceString(t));
        }
        return interval.get();
    }

    /**
     * Expects a field s, and on s "000" a d array of domains plus an id; other codes are only
     * logged with their m message. Domains keep their order, with empties and duplicates dropped.
     * A parse error is logged, and any domains read before it are still resolved and reported.
     */
    final void reportDomainResolve(JSONObject domainJson, String accountId, final Context context) {
        List<String> domainsToQuery = new ArrayList<>();
        // Fallback request id, replaced by the server's id when d is present.
        String id = System.currentTimeMillis() + "";
        try {
            String s = domainJson.getString("s");
            if ("000".equals(s)) {
                if (domainJson.has("d")) {
                    JSONArray jsonArray = domainJson.getJSONArray("d");
                    id = domainJson.getString("id");

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String d = jsonArray.getString(i);
                            if (StringUtil.isNotEmpty(d) && !domainsToQuery.contains(d)) {
                                domainsToQuery.add(d);
                            }
                        }
                    }
                } else {
                    // A success reply without d ends here and nothing is sent.
                    return;
                }
            } else {
                String m = domainJson.getString("m");
                HttpLogger.debug("httpdns", "xtq request task return code : " + s + ",msg :" + m);
            }
        } catch (Throwable t) {
            HttpLogger.error("httpdns", "xtq request task unknow exception: %s", Log.getStackTraceString(t));
        }

        if (domainsToQuery.size() != 0) {

            // The file loader is installed only when the pool has no servers yet, unlike
            // doReportData, which always installs one.
            if (ipPool.getServers() == null) {
                ipPool.setLoader(new ServerInfoLoader() {
                    @Override
                    public Object load() {
                        return loadServerInfo();
                    }

                    public Map<String, Map<String, List<String>>> loadServerInfo() {
                        Map<String, Map<String, List<String>>> serverInfoMap = null;
                        String servicePath = getServerInfoFilePath(context);
                        if (FileUtil.exists(servicePath)) {
                            String serviceInfo = FileUtil.read(servicePath);
                            if (StringUtil.isNotEmpty(serviceInfo)) {
                                serverInfoMap = parseServerInfo(serviceInfo);
                            }
                        }
                        return serverInfoMap;
                    }
                });
            }

            String hyHttpHost = ipPool.getServer(context, "http");
            String url = UrlBuilder.build(StringUtil.isNullOrEmpty(hyHttpHost) ? HttpDNS.getHostOption().getXtqHttpHost() : hyHttpHost, "/mobile", false);

            String hyHttpsHost = ipPool.getServer(context, "https");
            String ip = UrlBuilder.build(HttpDNS.getHostOption().getXtqHttpsHost(), "/mobile", true);

            String ipHost = hyHttpsHost;
            if (StringUtil.isNotEmpty(hyHttpsHost)) {
                int i = hyHttpsHost.indexOf(":");
                if (i > 0) {
                    try {
                        String port = hyHttpsHost.substring(i);
                        ipHost = hyHttpsHost.substring(0, i);
                        // Unlike pullServerInfo and doReportData, the rebuilt HTTPS URL keeps the
                        // /mobile path.
                        ip = UrlBuilder.build(new URL(ip).getHost() + port, "/mobile", true);
                    } catch (MalformedURLException ignored) {
                        ipHost = hyHttpsHost;
                    }
                }
            }
            try {
                JSONObject mJson = new JSONObject();
                // Payload c "002" adds the local DNS, the request id, the SDK version and the
                // per-domain results.
                mJson.put("c", "002");
                mJson.put("p", accountId);
                mJson.put("v", AppInfo.getVersion(context));
                mJson.put("a", NetworkUtil.getNetworkType(context));
                mJson.put("w", "");
                mJson.put("ldns", NetworkUtil.getLocalDns(context));
                mJson.put("id", id);
                mJson.put("sv", AppInfo.getSdkVersion());  // get sdk version.
                JSONArray jsonArray = new JSONArray();
                // The array is attached before it is filled; the object holds that same array, so
                // items added in the loop appear in content.
                mJson.put("data", jsonArray);
                for (String domain : domainsToQuery) {
                    InetAddress[] inetAddresses = null;

                    try {
                        // Uses the system resolver and blocks until it answers. Addresses are
                        // joined with "<", so two results give "a<b"; domains that fail to resolve
                        // are left out of data.
                        inetAddresses = InetAddress.getAllByName(domain);
                        if (inetAddresses != null && inetAddresses.length != 0) {
                            StringBuffer ips = new StringBuffer();
                            int len = inetAddresses.length;
                            for (int i = 0; i < len; i++) {
                                ips.append(inetAddresses[i].getHostAddress());
                                if (i < len - 1) {
                                    ips.append("<");
                                }
                            }
                            JSONObject item = new JSONObject();
                            item.put("d", domain);
                            item.put("r", ips.toString());
                            item.put("t", DateFormatter.format(new Date()));
                            jsonArray.put(item);
                        }
                    } catch (UnknownHostException ignored) {
                    }
                }

                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");

                final String content = mJson.toString();
                HttpHelper.requestWithHeaders(context, url, content, headers, new ReportDomainHttpCallback(this, context, ipHost, ip, content, headers));
            } catch (Throwable t) {
                HttpLogger.error("httpdns", t, "xtq http report domain resolve data unknow exception: %s", Log.getStackTraceString(t));
            }
        }
    }

    /**
     * Only a response that parses to at least one network type is applied: enabled is set from
     * xtq_enable, the types are merged into serverInfoCache, so types absent from the response
     * keep their old lists, and the raw text overwrites the saved file. A missing xtq_enable
     * throws before anything changes; that and any other exception are logged as HDNS_103.
     */
    void saveServerInfo(String res, Context context) {
        try {
            Map<String, Map<String, List<String>>> parseResult = parseServerInfo(res);
            if (parseResult != null && parseResult.size() != 0) {
                JSONObject result = new JSONObject(res);
                boolean enable = result.getBoolean("xtq_enable");
                enabled.set(enable);
                serverInfoCache.putAll(parseResult);

                if (!FileUtil.exists(getServerInfoFilePath(context))) {
                    FileUtil.createFile(getServerInfoFilePath(context));
                }
                FileUtil.write(getServerInfoFilePath(context), res);
            }
        } catch (Exception e) {
            HttpLogger.error("httpdns", "HDNS Error: %s", ErrorCode.HDNS_103);
        }
    }

    /**
     * Reads res.network[], each with a type and an item[] of protocol, ip and port. Example: type
     * t with items (https, h, 443) and (http, h, empty port) gives {t: {https: [h:443], http:
     * [h]}}. Items with an empty protocol or ip are skipped, and a repeated type replaces the
     * earlier one. On any error, such as a missing key, the map built so far is returned, never
     * null.
     */
    private Map<String, Map<String, List<String>>> parseServerInfo(String res) {
        Map<String, Map<String, List<String>>> parseResult = new HashMap<>();
        try {
            JSONObject result = new JSONObject(res);
            result = result.getJSONObject("res");
            JSONArray networkArray = result.getJSONArray("network");
            if (networkArray != null) {
                int length = networkArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject networkObj = networkArray.getJSONObject(i);
                    String type = networkObj.getString("type");
                    JSONArray items = networkObj.getJSONArray("item");

                    Map<String, List<String>> typeMap = new HashMap<>();
                    int itemLength = items.length();
                    for (int j = 0; j < itemLength; j++) {
                        JSONObject itemObj = items.getJSONObject(j);
                        String protocol = itemObj.getString("protocol");
                        if (StringUtil.isEmpty(protocol)) {
                            continue;
                        }

                        String ip = itemObj.getString("ip");
                        if (StringUtil.isEmpty(ip)) {
                            continue;
                        }

                        StringBuilder ipValue = new StringBuilder(ip);
                        String port = itemObj.getString("port");
                        if (StringUtil.isNotEmpty(port)) {
                            ipValue.append(":").append(port);
                        }

                        List<String> protocolValues = typeMap.get(protocol);
                        if (protocolValues == null) {
                            protocolValues = new ArrayList<>();
                            typeMap.put(protocol, protocolValues);
                        }
                        protocolValues.add(ipValue.toString());
                    }


                    parseResult.put(type, typeMap);
                }
            }
        } catch (Exception e) {
            HttpLogger.error("httpdns", "transform json data to map error :%s", Log.getStackTraceString(e));
        }

        return parseResult;
    }

    public static AtomicBoolean getEnabled() {
        return enabled;
    }

    /**
     * Resolves to the app's files directory plus xtq/_xtqServiceIp.txt, the one file both the
     * loaders and saveServerInfo use.
     */
    private String getServerInfoFilePath(Context context) {
        StringBuilder filePath = new StringBuilder();
        filePath.append(context.getFilesDir().toString()).append(File.separator).append("xtq").append("/_xtqServiceIp.txt");
        return filePath.toString();
    }
}
