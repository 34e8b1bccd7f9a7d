/*
 * Passes a TLS session when the platform default verifier accepts its certificate for at least one
 * name in HttpRequestUtil.TRUSTED_HOSTS. The connection's hostname argument is not consulted; the
 * loop stops at the first match and returns false when the list is empty.
 */
package cn.brivovia.library.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname的认证
 * 
 */
final class WhitelistHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        boolean hotNameCheck = false;
        for (int i = 0; i < HttpRequestUtil.TRUSTED_HOSTS.length; i++) {
            hotNameCheck = hv.verify(HttpRequestUtil.TRUSTED_HOSTS[i], session);
            if (hotNameCheck) {
                break;
            }
        }
        return hotNameCheck;
    }
}
