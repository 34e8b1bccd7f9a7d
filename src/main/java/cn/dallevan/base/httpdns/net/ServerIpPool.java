package cn.dallevan.base.httpdns.net;

import android.content.Context;

import cn.dallevan.base.httpdns.net.util.NetworkUtil;
import cn.dallevan.base.httpdns.service.ServerInfoLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Picks report servers ("ip[:port]") from the server info: network type -> protocol -> servers.
 * The current network type's list is used, else the first type's; the counter rotates through the
 * list. An empty pool is filled from the loader first.
 */
public class ServerIpPool {

    private final AtomicInteger counter;
    private final Map<String, Map<String, List<String>>> servers;
    private volatile ServerInfoLoader loader;

    public ServerIpPool(AtomicInteger counter, Map<String, Map<String, List<String>>> servers) {
        this.counter = counter;
        this.servers = servers;
    }

    public void setLoader(ServerInfoLoader loader) {
        this.loader = loader;
    }

    /**
     * Null when no server is known for protocol.
     */
    @SuppressWarnings("unchecked")
    public String getServer(Context context, String protocol) {
        if (servers.isEmpty() && loader != null) {
            Object loaded = loader.load();
            if (loaded instanceof Map) {
                servers.putAll((Map<String, Map<String, List<String>>>) loaded);
            }
        }
        if (servers.isEmpty()) {
            return null;
        }
        Map<String, List<String>> byProtocol = servers.get(NetworkUtil.getNetworkType(context));
        if (byProtocol == null) {
            byProtocol = servers.values().iterator().next();
        }
        List<String> list = byProtocol.get(protocol);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(Math.abs(counter.getAndIncrement() % list.size()));
    }

    /**
     * Null while the pool is empty.
     */
    public Map<String, Map<String, List<String>>> getServers() {
        return servers.isEmpty() ? null : servers;
    }
}
