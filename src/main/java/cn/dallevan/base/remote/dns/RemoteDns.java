package cn.dallevan.base.remote.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

import org.json.JSONArray;
import org.json.JSONException;

import cn.dallevan.base.remote.RemoteLogger;

/**
 * OkHttp resolver over the HTTPDNS cache. A host HTTPDNS gives no IPs for (none cached, degraded,
 * or before init / after destroy) is resolved by the system DNS.
 */
public class RemoteDns implements Dns {

    private static final String TAG = "RemoteDns";

    private final HttpDnsAdapter adapter;
    private final Map<String, List<InetAddress>> lastLookup = new ConcurrentHashMap<String, List<InetAddress>>();
    private volatile boolean active;

    public RemoteDns(HttpDnsAdapter adapter) {
        this.adapter = adapter;
    }

    public void init() {
        active = true;
    }

    public void destroy() {
        active = false;
        lastLookup.clear();
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = new ArrayList<InetAddress>();
        List<String> ips = active && adapter != null ? adapter.getIpsByHost(hostname) : null;
        if (ips != null) {
            for (String ip : ips) {
                try {
                    // The cache holds IP literals, so this makes no DNS query.
                    addresses.add(InetAddress.getByName(ip));
                } catch (UnknownHostException e) {
                    RemoteLogger.warn(TAG + " >> bad ip " + ip + " for " + hostname);
                }
            }
        }
        if (addresses.isEmpty()) {
            addresses = Dns.SYSTEM.lookup(hostname);
        }
        lastLookup.put(hostname, addresses);
        return addresses;
    }

    /**
     * Position, in the last lookup of host, of the first IP in ipsJson (a JSON array of the
     * addresses a call connected to); 0 when it is not known.
     */
    public int dnsIndex(String host, String ipsJson) {
        List<InetAddress> addresses = host != null ? lastLookup.get(host) : null;
        if (addresses == null) {
            return 0;
        }
        try {
            String ip = new JSONArray(ipsJson).optString(0);
            for (int i = 0; i < addresses.size(); i++) {
                if (addresses.get(i).getHostAddress().equals(ip)) {
                    return i;
                }
            }
        } catch (JSONException e) {
            RemoteLogger.warn(TAG + " >> bad ips " + ipsJson);
        }
        return 0;
    }
}
