package cn.dallevan.base.remote.dns;

import cn.dallevan.base.httpdns.HttpDNSService;

import java.util.List;

/**
 * What RemoteDns needs from the HTTPDNS service.
 */
public class HttpDnsAdapter {

    private final HttpDNSService service;

    public HttpDnsAdapter(HttpDNSService service) {
        this.service = service;
    }

    /**
     * The cached IPs of host, or null when HTTPDNS has none (or is degraded for it).
     */
    public List<String> getIpsByHost(String host) {
        return service.getIpsByHost(host);
    }
}
