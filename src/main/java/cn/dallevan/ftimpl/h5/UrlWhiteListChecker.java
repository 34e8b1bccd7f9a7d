/*
 * Decides whether a page URL may call into native code by matching its host against a domain list.
 * The list starts as two built-in domains. It is replaced by a JSON array read from the app config
 * under urlWriteList, but only when that array is non-empty. Loading happens when the lazily
 * created singleton is built, and again on each check until a non-empty remote list has loaded.
 * whiteList and hasRemoteList are static, so all callers share them.
 */
package cn.dallevan.ftimpl.h5;

import android.net.Uri;
import android.text.TextUtils;

import cn.dallevan.base.config.SystemConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class UrlWhiteListChecker {

    /**
     * Result codes returned by checkUrl. PromptRunnable lets a call through only on
     * RESULT_ALLOWED.
     */
    public static final int RESULT_ALLOWED = 1;        // 允许
    public static final int RESULT_BLOCKED = 2;        // 不允许
    public static final int RESULT_SPECIAL = 3;        // 特殊域名
    public static final int RESULT_EMPTY = 4;        // 空的URL

    private static final String TAG = "UrlSecurityHelper";
    private static UrlWhiteListChecker instance;
    private static final String[] DEFAULT_WHITE_LIST = {"h5-portal.example", "mobile-site.example"};

    private static String[] whiteList = DEFAULT_WHITE_LIST;

    private static boolean hasRemoteList = false;

    public static UrlWhiteListChecker getInstance() {
        if (instance == null) {
            instance = new UrlWhiteListChecker();
        }
        return instance;
    }

    private UrlWhiteListChecker() {
        hasRemoteList = loadWhiteList();
    }

    /**
     * Returns true only when the config parses to a non-empty array. A missing value, invalid JSON
     * or an empty array keeps the current list. Example: the config string
     * ["a.example",".b.example"] installs those two entries and returns true.
     */
    private boolean loadWhiteList() {
        JSONArray $cfg;
        String str = readWhiteListConfig();
        if (!TextUtils.isEmpty(str)) {
            try {
                $cfg = new JSONArray(str);
            } catch (JSONException e) {
                $cfg = null;
                e.printStackTrace();
            }
        } else {
            $cfg = null;
        }

        int size = $cfg != null ? $cfg.length() : 0;
        String[] arr = null;
        if (size > 0) {
            arr = new String[size];
            for (int i = 0; i < size; i++) {
                arr[i] = $cfg.optString(i);
            }
        }
        updateWhiteList(arr);
        return size > 0;
    }

    /**
     * test whether the url is in white list
     */
    public int checkUrl(String url) {
        // Retries the config on every check until it yields entries, so a list that becomes
        // available after the first check still takes effect.
        if (!hasRemoteList) {
            hasRemoteList = loadWhiteList();
        }
        if (TextUtils.isEmpty(url)) {
            return RESULT_EMPTY;
        }
        if (matchesWhiteList(url)) {
            return RESULT_ALLOWED;
        }
        if (isSpecialUrl(url)) {
            return RESULT_SPECIAL;
        }
        return RESULT_BLOCKED;
    }

    public String[] getWhiteList() {
        // Returns a copy, so callers cannot alter the shared array through it.
        String[] ret = new String[whiteList.length];
        System.arraycopy(whiteList, 0, ret, 0, whiteList.length);
        return ret;
    }

    private boolean matchesWhiteList(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host)) {
            for (String px : whiteList) {
                if (hostMatches(host, px)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matching ignores case, and the configured domain is trimmed. Example: the domain example.com
     * matches example.com and a.example.com but not badexample.com. The domain .example.com
     * matches a.example.com and also example.com itself. Empty entries never match.
     */
    private static boolean hostMatches(String host, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        String h = host.toLowerCase(java.util.Locale.US);
        String d = domain.trim().toLowerCase(java.util.Locale.US);
        if (d.startsWith(".")) {
            return h.endsWith(d) || h.equals(d.substring(1));
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    private static boolean isSpecialUrl(@SuppressWarnings("unused") String url) {
        return false;
    }

    /**
     * Null or empty input is ignored, so the list is never emptied.
     */
    private static void updateWhiteList(String[] arr) {
        if (arr != null && arr.length > 0) {
            whiteList = arr;
        }
    }

    /**
     * The local whiteList hides the static field, so this method only returns the raw string and
     * never changes the active list. The urlWriteList value must be a JSON string holding the
     * array text, and any exception while reading it, including from getAsString, yields null.
     */
    private String readWhiteListConfig() {
        String whiteList;
        try {
            JsonObject appConfig = SystemConfig.getInstance().getAppConfig();
            JsonObject jsonObject = null;
            if (appConfig != null) {
                jsonObject = GsonUtil.toJsonObject(appConfig.toString());

                JsonElement jsonElement = null;

                if (jsonObject != null) {
                    jsonElement = jsonObject.get("urlWriteList"); //拿到urlWriteList节点内容
                }
                if (jsonElement != null) {
                    whiteList = jsonElement.getAsString();
                    LogHelper.d(TAG, "urlWhiteList:\n" + whiteList);
                } else {
                    whiteList = null;
                }

            } else {
                whiteList = null;
            }

        } catch (Exception e) {
            whiteList = null;
            e.printStackTrace();
        }
        return whiteList;
    }

}
