/*
 * Appends URL-encoded query parameters to a URL and picks the separator from what the URL already
 * contains.
 */
package cn.dallevan.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {

    public static String appendQuery(String url, Map<String, String> params) {

        if (params == null || params.size() == 0) {
            return url;
        }

        StringBuffer sb = new StringBuffer();
        boolean isFirstElement = true;

        for (String key : params.keySet()) {

            if (isFirstElement) isFirstElement = false;
            else sb.append("&");

            try {
                // Keys and values are UTF-8 encoded, and a null value becomes an empty string,
                // giving "k="; the order follows the map's key iteration.
                sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
                        .append(URLEncoder.encode(params.get(key) == null ? "" : params.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        String queryString = sb.toString();
        if (StringUtil.isEmpty(queryString)) {
            return url;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(url);
        // With no '?', a '?' is added; with '?' and '=', '&' is added, so "h/p?x=1" becomes
        // "h/p?x=1&k=v"; with '?' but no '=', nothing is added, so "h/p?" becomes "h/p?k=v".
        if (url.indexOf("?") == -1) {
            builder.append("?");
        } else if (url.contains("=")) {
            builder.append("&");
        }
        builder.append(queryString);

        return builder.toString();
    }


}
