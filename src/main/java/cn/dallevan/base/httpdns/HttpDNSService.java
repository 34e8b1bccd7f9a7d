package cn.dallevan.base.httpdns;

import cn.dallevan.base.httpdns.domain.DomainCache;
import cn.dallevan.base.httpdns.net.util.HttpLogger;

import java.util.List;

/**
 * Host to IP answers from the HTTPDNS cache. A host the degradation filter degrades gets none, so
 * the caller uses the system DNS; a host missing from the cache, expired or with every IP disabled
 * is queried again in the background.
 */
public class HttpDNSService {

    private static final String TAG = "HttpDNSService";

    private final HttpDNS httpDns;
    private final DomainCache cache;
    private volatile DegradationFilter degradationFilter;

    public HttpDNSService(HttpDNS httpDns, DomainCache cache) {
        this.httpDns = httpDns;
        this.cache = cache;
    }

    public void setLogEnabled(boolean enabled) {
        HttpLogger.setEnabled(enabled);
    }

    public void setDegradationFilter(DegradationFilter filter) {
        this.degradationFilter = filter;
    }

    /**
     * The usable cached IPs of host, or null.
     */
    public List<String> getIpsByHost(String host) {
        DegradationFilter filter = degradationFilter;
        if (filter != null && filter.shouldDegradeHttpDNS(host)) {
            HttpLogger.debug(TAG, "degrade %s to system dns", host);
            return null;
        }
        if (!cache.containsDomain(host) || cache.isExpired(host) || cache.isAllDisabled(host)) {
            httpDns.requestDomains(new String[]{host}, true);
        }
        List<String> ips = cache.getIps(host);
        return ips == null || ips.isEmpty() ? null : ips;
    }

    public interface DegradationFilter {
        boolean shouldDegradeHttpDNS(String host);
    }
}
