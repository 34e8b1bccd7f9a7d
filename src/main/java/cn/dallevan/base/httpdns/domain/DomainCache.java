/*
 * Keeps resolved DNS records per host in one process-wide map, together with the time they were
 * stored and a failover index that says from which IP onward a host is still usable. saveDomains
 * writes fresh entries, disableIp marks an IP as failed and moves the index, and getIps,
 * isExpired, isAllDisabled and getExpiredHosts read that state back. Each host's value is a small
 * map keyed by "domain", "insertTime", "idx" and, once created, "disable", a boolean array
 * parallel to the record's IP list.
 */
package cn.dallevan.base.httpdns.domain;

import cn.dallevan.base.httpdns.model.DnsResult.DnsRecord;
import cn.dallevan.base.httpdns.net.util.HttpLogger;
import cn.dallevan.base.httpdns.net.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DomainCache implements DnsCache<DnsRecord> {
    static final String TAG = DomainCache.class.getSimpleName();

    /**
     * Static, so every DomainCache object, not just the singleton, reads and writes the same
     * entries.
     */
    private static Map<String, Object> cache = new ConcurrentHashMap<>();
    private static DomainCache instance = null;

    /**
     * Lazily creates the shared instance; synchronized keeps two first callers from each creating
     * one.
     */
    public static final synchronized DomainCache getInstance() {
        if (instance == null) {
            instance = new DomainCache();
        }
        return instance;
    }

    /**
     * Selects hosts by failover index rather than by time: a host is listed only when its idx is
     * negative, which disableIp sets once the last IP in the list is disabled.
     */
    @Override
    public List<String> getExpiredHosts() {
        List<String> hosts = new ArrayList<>();
        for (Map.Entry<String, Object> entry : cache.entrySet()) {
            Map<String, Object> map = (Map<String, Object>) entry.getValue();
            Integer idx = (Integer) map.get("idx");
            if (idx == -1 || idx < 0) {
                hosts.add(entry.getKey());
            }
        }
        return hosts;
    }

    public void saveDomains(List<DnsRecord> domains) {
        // Entries are collected first and merged with one putAll. A saved host replaces its old
        // entry, so idx returns to 0 and any disable array is dropped; if the list holds the same
        // host twice, the later record wins.
        Map<String, Object> temp = new ConcurrentHashMap<String, Object>();
        // All records of one call share this insert time, from which isExpired measures the TTL.
        final Long sTime = System.currentTimeMillis();
        HttpLogger.debug(TAG, "Save domain at time: %s", sTime);
        for (final DnsRecord domain : domains) {
            Map<String, Object> map = new HashMap<String, Object>() {
                {
                    put("domain", domain.copy());
                    put("insertTime", sTime);
                    put("idx", 0);
                    HttpLogger.debug(TAG, "Save domain: %s", domain.toString());
                }
            };

            temp.put(domain.getHost(), map);
        }
        cache.putAll(temp);
    }

    /**
     * The entry map is locked so concurrent disables for one host update the array and idx
     * together. An empty ip or an unknown host changes nothing, and an ip not in the list only
     * creates the array.
     */
    @Override
    public void disableIp(String host, String ip) {
        if (StringUtil.isEmpty(ip)) {
            return;
        }
        Map<String, Object> map = (Map<String, Object>) cache.get(host);
        if (map != null) {
            DnsRecord temp = (DnsRecord) map.get("domain");
            int length = temp.getIps().size();
            synchronized (map) {
                // Only stored when no disable array exists yet; otherwise the stored one is
                // reused, so earlier disables persist.
                boolean[] disable = new boolean[length];
                int fallIdx = 0;
                if (map.get("disable") == null) {
                    // 初始化disable数组
                    map.put("disable", disable);
                } else {
                    disable = (boolean[]) map.get("disable");
                }

                int index = 0;
                for (String realIp : temp.getIps()) {
                    if (ip.equals(realIp)) {
                        disable[index] = true;
                        // idx points past the matched IP, and getIps starts there. With IPs [a, b,
                        // c], disabling b gives disable [false, true, false] and idx 2, so getIps
                        // returns [c]; disabling c then sets idx to -1 and the host counts as all
                        // disabled.
                        fallIdx = index + 1;
                        if (fallIdx >= length) {
                            Long sTime = (Long) map.get("insertTime");
                            fallIdx = -1;
                            // 所有ip都被禁用：插入时间取当前时间加5分钟（300000毫秒）与原插入时间中较早的一个
                            Long updateTime = System.currentTimeMillis() + 300000L;
                            // The stored time is normally in the past, so now plus 300000 is later
                            // and the original insert time is kept; only a stored time more than
                            // five minutes ahead is pulled back to now plus five minutes.
                            if (updateTime - sTime >= 0) {
                                updateTime = sTime;
                            }
                            map.put("insertTime", updateTime);
                        }
                        map.put("idx", fallIdx);
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Returns null when the host is unknown, has no IPs or has a negative idx; otherwise the IPs
     * from idx to the end that are not marked disabled, which can be an empty list.
     */
    @Override
    public List<String> getIps(String host) {
        List<String> targetIps = null;
        int failIdx = 0;
        Map<String, Object> map = (Map<String, Object>) cache.get(host);
        if (map == null) {
            return targetIps;
        }
        DnsRecord temp = (DnsRecord) map.get("domain");
        if (temp.getIps() == null || temp.getIps().size() < 1) {
            return null;
        }

        if (map.get("idx") == null) {
            failIdx = 0;
        } else {
            failIdx = (int) map.get("idx");
        }
        // 如果 failIdx != -1 ，说明该域名实例中，不是所有的ip都被禁用了。
        if (failIdx != -1 && failIdx >= 0) {
            // 如果没有全被禁用，则将未被禁用的ip放入list。
            targetIps = new ArrayList<>();
            if (map.get("disable") == null) {
                // Created lazily here too, so a host read before any disable gets an all-false
                // array sized to its IPs.
                map.put("disable", new boolean[temp.getIps().size()]);
            }
            boolean[] disable = (boolean[]) map.get("disable");

            // Bounded by the shorter of the IP list and the disable array, so differing sizes
            // can't index past either.
            int length = temp.getIps().size() < disable.length ? temp.getIps().size() : disable.length;


            for (int index = failIdx; index < length; index++) {
                if (!disable[index]) {
                    targetIps.add(temp.getIps().get(index));
                }
            }
        }
        return targetIps;
    }

    @Override
    public boolean containsDomain(String host) {
        return cache.containsKey(host);
    }

    /**
     * Compared in whole seconds: a record inserted at 1,000,500 ms (second 1000) with TTL 60 is
     * expired once the current second exceeds 1060. An empty TTL counts as 0, so the record
     * expires from the next second on; a non-numeric TTL makes Integer.valueOf throw, and an
     * unknown host is not expired.
     */
    @Override
    public boolean isExpired(String host) {
        Map<String, Object> map = (Map<String, Object>) cache.get(host);
        if (map != null) {
            Long insertTime = (Long) map.get("insertTime");
            DnsRecord domain = (DnsRecord) map.get("domain");
            Integer ttl = StringUtil.isNotEmpty(domain.getTtl()) ? Integer.valueOf(domain.getTtl()) : 0;
            Long insertTimeSecond = insertTime / 1000;
            if (insertTimeSecond + ttl < System.currentTimeMillis() / 1000) {
                // 到期了
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the stored idx is negative; an unknown host or a missing idx counts as not
     * all disabled.
     */
    @Override
    public boolean isAllDisabled(String host) {
        boolean disable = false;
        Map<String, Object> map = (Map<String, Object>) cache.get(host);
        if (map == null) {
            return disable;
        }

        if (map.get("idx") == null) {
            disable = false;
        } else {
            int failIdx = (int) map.get("idx");
            disable = failIdx == -1 || failIdx < 0;
        }

        return disable;
    }

}
