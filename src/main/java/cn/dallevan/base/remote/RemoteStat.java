/*
 * Tracks timing and outcome of requests still in flight, keyed by URL, and reports each finished
 * one as a business stat. statStart opens an entry or bumps it, setDnsIps may attach the resolved
 * addresses, and statEndSuccess or statEndFailure fills in the result, sends it and removes the
 * entry. A URL ended without a prior start is only logged. Concurrent starts for one URL share an
 * entry and raise its dupCount.
 */
package cn.dallevan.base.remote;

import android.net.Uri;
import android.text.TextUtils;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.remote.dns.RemoteDns;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteStat {

    private final static String TAG = "RemoteStat";
    /**
     * The map is concurrent for single reads, and the synchronized blocks make the check-then-put
     * in statStart atomic with the removal in report.
     */
    private Map<String, StatInfo> statMap = new ConcurrentHashMap<String, RemoteStat.StatInfo>();
    private final static int DNS_UNAVAILABLE_INDEX = -9999;
    /**
     * A URL that contains any of these substrings anywhere, not only at its start, is never
     * tracked.
     */
    private final static String[] SKIP_PREFIXES = new String[]{"log.collect."};

    public static class StatInfo {
        public long startTime;
        public long endTime;
        public int errCode;
        public String errMsg;
        public String dnsIps;
        public int dupCount;
        public boolean dnsOpen;
        public int serverSubCode;
        public String serverDetailMsg;
    }

    public void statStart(String url, boolean dnsOpen) {
        if (!TextUtils.isEmpty(url) && !shouldSkip(url)) {
            synchronized (statMap) {
                StatInfo statInfo = statMap.get(url);
                // A repeat start keeps the first startTime and dnsOpen. For example, two starts
                // before an end give dupCount 1, and the reported time runs from the first start.
                if (statInfo != null) {
                    statInfo.dupCount++;
                } else {
                    statInfo = new StatInfo();
                    statMap.put(url, statInfo);
                    statInfo.startTime = System.currentTimeMillis();
                    statInfo.dnsOpen = dnsOpen;
                }
            }
        }
    }

    public void setDnsIps(String url, String ipsJsonArr) {
        StatInfo statInfo;
        // Only an entry that already exists is updated. Addresses for an untracked URL are
        // dropped.
        if (hasStat(url) && (statInfo = statMap.get(url)) != null) {
            statInfo.dnsIps = ipsJsonArr;
        }
    }

    public void statEndSuccess(String url) {
        StatInfo statInfo;
        if (hasStat(url) && (statInfo = statMap.get(url)) != null) {
            statInfo.endTime = System.currentTimeMillis();
            statInfo.errCode = RemoteResponse.CODE_SUCCESS;
            this.report(url, statInfo);
        }
    }

    public void statEndFailure(String url, int errCode, String errMsg, int serverSubCode, String serverDetailMsg) {
        StatInfo statInfo;
        if (hasStat(url) && (statInfo = statMap.get(url)) != null) {
            statInfo.endTime = System.currentTimeMillis();
            statInfo.errCode = errCode;
            statInfo.errMsg = errMsg;
            statInfo.serverSubCode = serverSubCode;
            statInfo.serverDetailMsg = serverDetailMsg;
            this.report(url, statInfo);
        }
    }

    /**
     * Every end path goes through here, so the warning text names statEndSuccess even when it
     * comes from statEndFailure or setDnsIps.
     */
    private boolean hasStat(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        StatInfo statInfo = statMap.get(url);
        if (statInfo == null) {
            RemoteLogger.warn(TAG + " >> statEndSuccess, statInfo is null!");
            return false;
        }

        return true;
    }

    private void report(String url, StatInfo statInfo) {
        Map<String, String> params = new HashMap<String, String>();
        // A negative span, which happens if the clock moved back, is reported as 0.
        long deltaTime = Math.max(statInfo.endTime - statInfo.startTime, 0L);
        params.put("req_time", String.valueOf(deltaTime));
        params.put("req_url", url);
        params.put("dns_count", String.valueOf(computeDnsIndex(url, statInfo.dnsIps)));
        params.put("err_code", String.valueOf(statInfo.errCode));
        params.put("err_msg", statInfo.errMsg);
        params.put("req_dup_count", String.valueOf(statInfo.dupCount));
        params.put("dns_open", String.valueOf(statInfo.dnsOpen));
        params.put("server_sub_code", String.valueOf(statInfo.serverSubCode));
        params.put("server_detail_msg", statInfo.serverDetailMsg);
        LogHelper.stat(BizStat.REMOTE_NET_MODULE).addParams(params).send();

        // The entry is removed only after sending, so the next statStart for this URL starts a
        // fresh entry with dupCount 0.
        synchronized (statMap) {
            statMap.remove(url);
        }
    }

    private boolean shouldSkip(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (int i = 0, len = SKIP_PREFIXES.length; i < len; i++) {
                String prefix = SKIP_PREFIXES[i];
                if (url.contains(prefix)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reports the resolver's index plus one. For example, dnsIndex returning 0 gives 1. With no
     * URL or no dnsIps the result is 1, and without a RemoteDns it is -9999 + 1 = -9998.
     */
    private int computeDnsIndex(String url, String dnsIps) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(dnsIps)) {
            Uri uri = Uri.parse(url);
            RemoteDns dnsManager = RemoteManager.getInstance().getDnsManager();
            int idx = 0;
            if (dnsManager == null) {
                idx = DNS_UNAVAILABLE_INDEX;
            } else {
                idx = dnsManager.dnsIndex(uri.getHost(), dnsIps);
            }

            idx += 1;
            return idx;
        }

        return 1;
    }
}
