/*
 * Sets up the HttpDNS service under a fixed name, with logging and a degradation filter. When an
 * IDnsAdapter is given, it wraps the service in HttpDnsAdapter and lets the adapter build and
 * initialise the RemoteDns that OkHttp clients use. Without an adapter, remoteDns stays null and
 * destroy does nothing.
 */
package cn.dallevan.base.remote.dns;

import android.content.Context;

import cn.dallevan.base.httpdns.HttpDNS;
import cn.dallevan.base.httpdns.HttpDNSService;

public class DnsManager {

    private HttpDNSService httpDnsService;
    private Context context;
    private IDnsAdapter adapter;
    private RemoteDns remoteDns;

    public DnsManager() {
    }

    public void init(Context context, IDnsAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        // Logging is off when no adapter is given.
        boolean isDnsDebug = adapter != null ? adapter.isDnsLogEnabled() : false;
        httpDnsService = HttpDNS.getService(this.context, "dssdk", isDnsDebug);
        HttpDNS.disableXtq();
        httpDnsService.setLogEnabled(isDnsDebug);
        httpDnsService.setDegradationFilter(new DefaultDegradeFilter());
        if (adapter != null) {
            this.remoteDns = adapter.create(new HttpDnsAdapter(httpDnsService));
            this.remoteDns.init();
        }
    }

    public RemoteDns getRemoteDns() {
        return remoteDns;
    }

    public void destroy() {
        if (remoteDns != null) {
            remoteDns.destroy();
        }
    }
}
