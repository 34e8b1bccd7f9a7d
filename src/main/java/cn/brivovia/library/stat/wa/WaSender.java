/*
 * Static entry points that pass stat events and parameters to WaEntry, plus helpers that prepare
 * values for them. Every call first checks the waOn flag of WaLogSwitch and does nothing when it
 * is off, so events built while it is off are dropped. The helpers bound value lengths with the
 * three limits below.
 */
package cn.brivovia.library.stat.wa;

import android.util.Log;

import cn.brivovia.library.util.StatConfig;
import cn.dallevan.base.utils.StringUtil;

import com.wa.base.wa.IWaItem;
import com.wa.base.wa.WaEntry;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

public class WaSender {
    /**
     * Limits in characters: 200 before URL-encoding in encodeValue, 1024 for whole URLs in
     * encodeUrlParam and clearIfTooLong, and 512 for truncateToLimit.
     */
    private final static int MAX_ENCODE_LENGTH = 200;
    private static int MAX_URL_LENGTH = 1024;
    private static int MAX_TRUNCATE_LENGTH = 512;

    public static void sendEvent(String event, WaEventBuilder entry) {
        if (WaLogSwitch.getInstance().isWaOn()) {
            // Any Throwable from the library is caught, and it is logged only when the LIB_WA
            // switch is on, so a failed stat never reaches the caller. sendRecord, sendBodyEvent
            // and sendSimpleEvent do the same.
            try {
                WaEntry.stat(event, true, entry.getWaItem(), new String[0]);
            } catch (Throwable t) {
                if (StatConfig.isSwitchOn(StatConfig.LIB_WA)){
                    Log.w(StatConfig.LIB_WA, t);
                }
            }
        }
    }

    public static void sendRecord(String event, WaEventBuilder entry) {
        if (WaLogSwitch.getInstance().isWaOn()) {
            try {
                WaEntry.statB(event, entry.getWaItem());
            } catch (Throwable t) {
                if (StatConfig.isSwitchOn(StatConfig.LIB_WA)){
                    Log.w(StatConfig.LIB_WA, t);
                }
            }
        }
    }

    public static void sendBodyEvent(String event, IWaItem logMsg, WaEventBuilder addOn, String... bodyKeys) {
        if (WaLogSwitch.getInstance().isWaOn()) {
            try {
                WaEntry.stat(event, true, logMsg, addOn.getWaItem(), bodyKeys);
            } catch (Throwable t) {
                if (StatConfig.isSwitchOn(StatConfig.LIB_WA)){
                    Log.w(StatConfig.LIB_WA, t);
                }
            }
        }
    }

    public static void sendSimpleEvent(String event, WaEventBuilderCompat entry) {
        if (WaLogSwitch.getInstance().isWaOn()) {
            try {
                WaEntry.stat(event, entry.getWaEntry());
            } catch (Throwable t) {
                if (StatConfig.isSwitchOn(StatConfig.LIB_WA)){
                    Log.w(StatConfig.LIB_WA, t);
                }
            }
        }
    }

    public static void sendEventWithCode(String event, WaEventBuilderCompat entry, int errorCode) {
        if (WaLogSwitch.getInstance().isWaOn()) {
            // Unlike the other send methods, this call has no catch, so anything WaEntry.stat
            // throws reaches the caller.
            WaEntry.stat(event, entry.getWaEntry(), errorCode);
        }
    }

    public static void setGlobalParam(String key, String value) {
        if (WaLogSwitch.getInstance().isWaOn()) {
            WaEntry.pushTime(key, value);
        }
    }

    public static long getLongParam(String event, String longParamName) {
        long ret = 0;
        if (WaLogSwitch.getInstance().isWaOn()) {
            // Returns 0 when waOn is off, without asking WaEntry.
            ret = WaEntry.pullTime(event, longParamName);
        }
        return ret;
    }

    public static String encodeUrlParam(String url) {
        String ret = null;
        if (StringUtil.isEmpty(url)) {
            ret = "";
        } else {
            try {
                // A URL over 1024 characters is cut to its host name before encoding, so a
                // 1500-character page address is reported as just its host. A string that does not
                // parse as a URL, or an encoding failure, leaves the result null.
                if (url.length() > MAX_URL_LENGTH) {
                    URL fullUrl = new URL(url);
                    url = fullUrl.getHost();
                }
                ret = URLEncoder.encode(url, "UTF-8");
            } catch (Exception e) {
                if (StatConfig.isSwitchOn(StatConfig.LIB_WA)){
                    Log.w(StatConfig.LIB_WA, e);
                }
            }
        }
        return ret;
    }

    // truncates overlong values
    public static String truncateToLimit(String url) {
        String ret;
        if (StringUtil.isEmpty(url)) {
            ret = "";
        } else {
            ret = url;
            // A 600-character value keeps its first 512 characters, and empty input returns "".
            if (ret.length() > MAX_TRUNCATE_LENGTH) {
                ret = ret.substring(0, MAX_TRUNCATE_LENGTH);
            }
        }
        return ret;
    }

    // clears overlong values
    public static String clearIfTooLong(String url) {
        String ret = url;
        if (StringUtil.isEmpty(url)) {
            ret = "";
        } else {
            // Above 1024 characters the value is replaced by "" rather than shortened.
            if (ret.length() > MAX_URL_LENGTH) {
                ret = "";
            }
        }
        return ret;
    }

    public static String encodeValue(String value) {
        String strRet = null;
        if (value == null)
            strRet = null;
        else {
            strRet = String.copyValueOf(value.toCharArray());
            // The cut happens before encoding, so the result can exceed 200 characters: 200 CJK
            // characters, at three UTF-8 bytes each, encode to 1800 characters. Null input returns
            // null.
            if (strRet.length() > MAX_ENCODE_LENGTH)
                strRet = strRet.substring(0, MAX_ENCODE_LENGTH);
            try {
                strRet = URLEncoder.encode(strRet, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return strRet;
    }

}
