/*
 * Holds the server base address in a static field. `setUrl` ignores null or empty input, so the
 * current address is kept.
 */
package cn.melbenex.sdk.url;

import android.text.TextUtils;

public final class ServerUrl {

    private static String url = "http://log.example/client/";

    public static String getUrl() {
        return url;
    }

    /**
     * 跟换服务器地址
     *
     * @param u
     */
    public static void setUrl(String u) {
        if (!TextUtils.isEmpty(u))
            url = u;
    }
}
