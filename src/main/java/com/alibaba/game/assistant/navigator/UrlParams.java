/*
 * Parses an http(s) URL into three parts: the pageType query value, the remaining name/value
 * pairs, and a trailing target value. parse runs once from the constructor and fills the fields.
 * Getters return null for anything not found, including params when the query held no usable text
 * before target.
 */
package com.alibaba.game.assistant.navigator;

import android.text.TextUtils;

import cn.brivovia.library.stat.log.NGLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlParams {

    private static final NGLog LOG =NGLog.getLogger(UrlParams.class.getName());

    public static final String PAGE_TYPE_KEY = "pageType";

    public static final String HTTP_PREFIX = "http://";

    public static final String HTTPS_PREFIX = "https://";

    public static final String TARGET_KEY = "target=";

    /**
     * 参数
     */
    private Map<String, String> params;

    /**
     * 页面类型
     */
    private String pageType;

    /**
     * target参数
     */
    private String target;

    /**
     * url中?之后的部分
     */
    private String query;

    /**
     * url中?之前的部分
     */
    private String baseUrl;

    public UrlParams(String url) {
        parse(url);
    }

    public static boolean isUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String lowerCaseUrl = url.toLowerCase();
            if (lowerCaseUrl.startsWith(HTTP_PREFIX)
                    || lowerCaseUrl.startsWith(HTTPS_PREFIX)) {
                return true;
            }
        }
        return false;
    }

    public String getQuery() {
        return query;
    }

    public String getPageType() {
        return pageType;
    }

    public String getTarget() {
        return target;
    }

    public Map<String, String> getParams() {
        return params;
    }

    private void parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String headUrl = url.trim();

        // 解url码
        try {
            // The whole URL is decoded before splitting, so an encoded & or = inside a value
            // becomes a separator. Only UnsupportedEncodingException is caught; a malformed %
            // escape raises IllegalArgumentException to the caller.
            headUrl = URLDecoder.decode(headUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error(e);
        }

        // 拆分query
        int index = headUrl.indexOf('?');
        if (index > -1) {
            query = headUrl.substring(index + 1);
            baseUrl = headUrl.substring(0, index);
        }
        // Without a '?' there is no query, and pageType, target and params all stay null.
        if (query == null) {
            return;
        }

        // 解析target参数
        String restQuery = query;
        index = query.indexOf(TARGET_KEY);
        if (index > -1) {
            target = query.substring(index + TARGET_KEY.length());
            restQuery = query.substring(0, index);
        }

        // 处理query
        if (!TextUtils.isEmpty(restQuery)) {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            // 处理每个参数
            String[] parts = restQuery.split("&");
            for (String part : parts) {
                // A pair is used only if splitting on '=' leaves a second piece, so "a=" and "a"
                // are skipped, and in "a=b=c" only "b" is kept. A repeated key keeps its last
                // value.
                String[] kv = part.split("=");
                if (kv.length > 1) {
                    if (PAGE_TYPE_KEY.equals(kv[0])) {
                        pageType = kv[1];
                    } else {
                        params.put(kv[0], kv[1]);
                    }
                }
            }
        }
    }

}
