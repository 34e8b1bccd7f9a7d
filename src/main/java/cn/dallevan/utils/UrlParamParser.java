/*
 * Pulls one query parameter out of a URL and splits it into a key/value map, with pairs separated
 * by '|' and each key separated from its value by ':'.
 */
package cn.dallevan.utils;

import android.net.Uri;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class UrlParamParser {
    public static final String ORIENTATION_FLAG = "O";
    public static final String ORIENTATION_PORTRAIT = "portrait";
    public static final String ORIENTATION_LANDSCAPE = "landscape";
    public static final String ORIENTATION_ALL = "all";


    /**
     * 解析URL参数
     * key：参数名
     */
    public static Map<String, String> parseParamMap(String url, String key) {
        try {
            Uri uri = Uri.parse(url);
            String param = uri.getQueryParameter(key);
            if(!StringUtil.isEmpty(param)) {
                LogHelper.d("Decode:\n" + param);
                // Example: "a:1|b:2|c" gives {a=1, b=2}; pieces without exactly one ':' are
                // skipped, so "t:12:30" is dropped as well.
                String[] paramArray = param.split("\\|");
                HashMap<String, String> paramsMap = new HashMap<>();
                for (int i = 0; i < paramArray.length; i++) {
                    LogHelper.d(paramArray[i]);
                    String[] obj = paramArray[i].split(":");
                    if (obj.length == 2) {
                        paramsMap.put(obj[0], obj[1]);
                    }
                }
                // Returns null when the parameter is missing or empty, when no pair is valid, or
                // when parsing throws.
                if (paramsMap.size() != 0) {
                    return paramsMap;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
