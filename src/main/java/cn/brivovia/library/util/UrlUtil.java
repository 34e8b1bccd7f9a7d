package cn.brivovia.library.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * URL工具类
 */
public class UrlUtil {

    /**
     * The host of url, with its scheme ("http://host") when withScheme is set; null when url has
     * no host.
     */
    public static String getHost(String url, boolean withScheme) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return withScheme && uri.getScheme() != null ? uri.getScheme() + "://" + host : host;
    }
}
