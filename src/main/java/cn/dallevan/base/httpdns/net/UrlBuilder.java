package cn.dallevan.base.httpdns.net;

/**
 * scheme://host[:port]path. No host gives null: there is no server to send to.
 */
public class UrlBuilder {

    public static String build(String host, String path, boolean https) {
        if (host == null || host.length() == 0) {
            return null;
        }
        return (https ? "https://" : "http://") + host + path;
    }
}
