package cn.dallevan.base.remote.dns;

import cn.dallevan.base.log.LogHelper;

/**
 * The SDK's DNS adapter: backend calls resolve through a RemoteDns over the HTTPDNS service, which
 * logs while debug logs are printed.
 */
public class DefaultDnsAdapter implements IDnsAdapter {

    @Override
    public boolean isDnsLogEnabled() {
        return LogHelper.needPrintDebugLog();
    }

    @Override
    public RemoteDns create(HttpDnsAdapter adapter) {
        return new RemoteDns(adapter);
    }
}
