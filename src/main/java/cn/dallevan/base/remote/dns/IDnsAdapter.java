package cn.dallevan.base.remote.dns;

/**
 * Supplied by the app through RemoteConfig: whether HTTPDNS logs, and the RemoteDns to use over the
 * HTTPDNS service.
 */
public interface IDnsAdapter {

    boolean isDnsLogEnabled();

    RemoteDns create(HttpDnsAdapter adapter);
}
