package cn.dallevan.base.httpdns.domain;

import java.util.List;

/**
 * Resolved hosts with their IPs, expiry and per-IP disable marks.
 */
public interface DnsCache<T> {

    List<String> getExpiredHosts();

    void disableIp(String host, String ip);

    List<String> getIps(String host);

    boolean containsDomain(String host);

    boolean isExpired(String host);

    boolean isAllDisabled(String host);
}
