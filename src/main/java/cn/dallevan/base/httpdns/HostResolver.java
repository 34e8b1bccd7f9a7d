package cn.dallevan.base.httpdns;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The HTTPDNS server host to use per protocol ("http", "https"), taken at init from the option of
 * the mode (debug option when isTest). Empty when none is known, and callers then use
 * HttpDNS.getHostOption().
 */
public class HostResolver {

    private static final Map<String, String> hosts = new ConcurrentHashMap<String, String>();

    private final boolean isTest;

    public HostResolver(Context context, boolean isTest) {
        this.isTest = isTest;
    }

    public void init(Context context, String accountId) {
        HostOption option = isTest ? HostOption.debugOption() : HostOption.defaultOption();
        hosts.put("http", option.getHyHttpHost());
        hosts.put("https", option.getHyHttpsHost());
    }

    public static String resolveHost(Context context, String protocol) {
        return getServer(context, protocol);
    }

    public static String getServer(Context context, String protocol) {
        String host = protocol != null ? hosts.get(protocol) : null;
        return host != null ? host : "";
    }
}
