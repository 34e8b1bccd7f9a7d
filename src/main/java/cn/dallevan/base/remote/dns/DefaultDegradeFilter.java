/*
 * Degradation filter that logs each host it is asked about and answers true for every host,
 * telling HttpDNSService to degrade HttpDNS for all of them.
 */
package cn.dallevan.base.remote.dns;

import cn.dallevan.base.httpdns.HttpDNSService;
import cn.dallevan.base.remote.RemoteLogger;

public class DefaultDegradeFilter implements HttpDNSService.DegradationFilter {

    private static final String TAG = "DefaultDnsDegrateFilter";

    public DefaultDegradeFilter() {
    }

    @Override
    public boolean shouldDegradeHttpDNS(String host) {
        RemoteLogger.warn(TAG + " >> shouldDegradeHttpDNS: " + host);
        return true;
    }
}
