/*
 * Writes name=value cookies into the system CookieManager for every domain returned by
 * UrlWhiteListChecker, so pages loaded in the app's web views receive them. A domain that is not
 * an IP address and has no leading dot gets one, so the cookie also covers subdomains. setCookies
 * and clearCookies write every entry and flush once at the end, while setCookie flushes after its
 * single key. Clearing writes an empty value rather than removing the cookie. Below Lollipop,
 * writes and flushes go through CookieSyncManager.
 */
package cn.dallevan.ftimpl.h5;

import android.os.Build;
import android.util.Patterns;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;

import java.util.List;
import java.util.Map;

public class CookieHelper {

    /**
     * Cookie names shared with callers that build the maps and key lists passed in here.
     */
    public interface CookieKey {
        String DS_TOKEN = "ds_token";
        String DS_ACCOUNT_ID = "ds_account_id";
        String DS_ZONE_ID = "ds_zone_id";
        String DS_ROLE_ID = "ds_role_id";
        String DS_CHANNEL_ID = "ds_channel_id";
        String DS_SUB_CHANNEL_ID = "ds_sub_channel";
    }

    private static final String TAG = "cookie#";

    /**
     * A null map does nothing, not even a flush; otherwise entries are written without flushing,
     * and one flush follows the loop.
     */
    public static void setCookies(Map<String, String> map) {
        if (map != null) {
            for (String s : map.keySet()) {
                setCookieForDomains(s, map.get(s), false);
            }

            flushCookies();
        }
    }


    /**
     * 对所有地址都设置相同的cookie
     */
    public static void setCookie(String key, String value) {
        setCookieForDomains(key, value, true);
    }


    /**
     * 清除cookie
     */
    public static void clearCookies(String... keys) {
        // A null or empty array does nothing; each key is set to an empty string on every domain,
        // so the cookie remains with value empty.
        if (keys != null && keys.length != 0) {
            for (String key : keys) {
                setCookieForDomains(key, "", false);
            }

            flushCookies();
        }
    }

    /**
     * Example: a listed domain foo.bar is written as .foo.bar, one already starting with a dot is
     * kept, and a string matching Patterns.IP_ADDRESS is left without a dot. An empty domain list
     * writes nothing.
     */
    private static void setCookieForDomains(String key, String value, boolean flushImmediately) {
        final String[] whiteList = UrlWhiteListChecker.getInstance().getWhiteList();
        for (String domain : whiteList) {
            if (!domain.startsWith(".") && !Patterns.IP_ADDRESS.matcher(domain).matches()) {
                domain = "." + domain;
            }

            setCookieForDomain(domain, key, value);
        }

        if (flushImmediately) {
            flushCookies();
        }
    }

    private static void setCookieForDomain(String domain, String key, String value) {
        // Key and value are joined as given with no encoding, e.g. ds_token and abc become
        // ds_token=abc.
        setCookieValue(domain, String.format("%s=%s", key, value));
    }

    private static void setCookieValue(String domain, String cookieValue) {
        // On API levels below 21 the write is wrapped in CookieSyncManager startSync and stopSync;
        // from 21 on CookieManager is used directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(AppContextHelper.appContext());
            cookieSyncManager.startSync();
            setCookieNative(domain, cookieValue);
            cookieSyncManager.stopSync();
        } else {
            setCookieNative(domain, cookieValue);
        }

    }

    /**
     * Acceptance is switched on before each write, and a failing write is only logged, so the loop
     * goes on with the other domains.
     */
    private static void setCookieNative(String domain, String cookieValue) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(domain, cookieValue);
        } catch (Exception e) {
            LogHelper.w(TAG, "setCookie failed:" + e + ", domain:" + domain);
        }
    }

    /**
     * createInstance must come first, because CookieSyncManager.getInstance throws if no instance
     * was created.
     */
    private static void flushCookies() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(AppContextHelper.appContext());
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

    }
}
