/*
 * Writes or blanks WebView cookies for one URL through the platform CookieManager. It then
 * persists them with flush on API 21 and up, or with CookieSyncManager.sync on older releases. The
 * single instance comes from a holder class.
 */
package com.alibaba.game.assistant.cookie;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.game.assistant.MainApp;

import java.util.List;
import java.util.Map;

public class CookieHelper {

    private CookieHelper() {

    }

    public static final String LOGIN_TOKEN_KEY = "login_token_dssdk_pre_pack";
    public static final String LOGIN_ACCOUNT_ID_KEY = "login_accounId_dssdk_pre_pack";
    public static final String LOGIN_BIZ_TOKEN_KEY = "login_token_biz_dssdk_pre_pack";
    public static final String LOGIN_TOKEN_CHANNEL_KEY = "login_token_from_which_channel_dssdk_pre_pack";

    public static CookieHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 设置cookie
     * @param url 只有该url对应的web页面会带上设置的cookie
     */
    public void setCookies(String url, Map<String, String> cookieMap) {

        // CookieSyncManager has to be created before its getInstance is called on the older path
        // below, which throws otherwise.
        CookieSyncManager.createInstance(MainApp.getInstance());
        CookieManager cookieManager = CookieManager.getInstance();
        //允许保存cookie
        cookieManager.setAcceptCookie(true);
        // cookieMap must be non-null; each entry becomes one "key=value" call, so token mapped to
        // abc gives "token=abc".
        for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
            cookieManager.setCookie(url, entry.getKey() + "=" + entry.getValue());
        }
        // The HttpOnly marker goes in as its own setCookie call, separate from the entries above.
        cookieManager.setCookie(url, "HttpOnly;");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * 将list中各key对应的cookie值置空
     */
    public void clearCookies(String url, List<String> list) {
        // A null or empty list does nothing; otherwise each key is set to an empty value, so "uid"
        // is written as "uid=".
        if (null != list && !list.isEmpty()) {
            CookieSyncManager.createInstance(MainApp.getInstance());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (String key : list) {
                cookieManager.setCookie(url, key + "=");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    private static class InstanceHolder {

        private static final CookieHelper INSTANCE = new CookieHelper();
    }
}
