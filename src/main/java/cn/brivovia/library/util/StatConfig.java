/*
 * Holds string keys for statistics and logging switches and a map of their default on or off
 * values. isSwitchOn answers whether a switch is active, but only after the global isStatEnabled
 * gate passes, and that gate returns false, so every lookup yields false.
 */
package cn.brivovia.library.util;

import java.util.HashMap;

/**
 * 统计配置
 *
 */
public class StatConfig {

    /**
     * The key fields are public and not final, but the static block reads them once, so
     * reassigning one later makes isSwitchOn look up a string the map does not hold.
     */
    public static  String LOG_U3 = "u3_log";
    public static  String IM_STAT = "im_stat";
    public static  String WA_TEST = "wa_test";
    public static  String IM_NETWORK = "im_network";
    public static  String AGOO = "agoo";
    //IMChat 消息
    public static  String IM_CHAT = "im_chat";
    public static  String IM_CORE = "im_core";
    public static  String IM_LC = "im_lc";
    //重复消息
    public static  String DUPLICATE_MESSAGE = "duplicate_message";

    //U3-Core的log

    public static  String U3_CORE = "u3_core";
    //Android主线程监控
    public static  String STRICT_MODE = "StrictMode";

    //Apollo的log
    public static  String APOLLO = "apollo";
    //crash开关
    public static  String CRASH_REPORT = "crash_report";
    //网络监听
    public static  String NETWORK_CONNECTION = "network_connection";
    //桌面快捷方式
    public static  String SHORT_CUT = "short_cut";
    //初始化时间
    public static  String INIT_TIME = "init_time";
    //u3_core
    public static  String U3_CORE_T1 = "u3_core_t1";
    public static  String U3_BROWSE_MODE = "u3_browse_mode";
    public static  String BUILD_STR = "build_str";
    //u3_wa
    public static  String U3_WA = "u3_wa";
    public static  String U3_PRINT_LOG = "u3_print_log";
    //uc request 请求日志
    public static  String UC_REQUEST = "uc_request";
    //u3_size_print
    public static  String U3_SIZE_PRINT = "u3_size_print";
    //lib_thread
    public static  String LIB_THREAD = "lib_thread";
    //lib_util
    public static  String LIB_UTIL = "lib_util";
    //lib_wa
    public static  String LIB_WA = "lib_wa";

    /**
     * Written only in the static block; each key constant declared above gets an entry with true
     * or false as its default.
     */
    private static HashMap<String, Boolean> switchMap = new HashMap<>();

    static {
        switchMap.put(IM_STAT, false);
        switchMap.put(IM_NETWORK, false);
        switchMap.put(WA_TEST, true);
        switchMap.put(AGOO, false);
        switchMap.put(IM_CORE, false);
        switchMap.put(DUPLICATE_MESSAGE, false);
        switchMap.put(IM_CHAT, false);
        switchMap.put(U3_CORE, false);
        switchMap.put(IM_LC, false);
        switchMap.put(STRICT_MODE, false);
        switchMap.put(APOLLO, false);
        switchMap.put(CRASH_REPORT, false);
        switchMap.put(STRICT_MODE, false);
        switchMap.put(NETWORK_CONNECTION, true);
        switchMap.put(SHORT_CUT, true);
        switchMap.put(INIT_TIME, true);
        switchMap.put(U3_CORE_T1,  false);
        switchMap.put(U3_BROWSE_MODE,  false);
        switchMap.put(LOG_U3,  true);
        switchMap.put(BUILD_STR,  true);
        switchMap.put(U3_WA,  true);
        switchMap.put(U3_PRINT_LOG,  true);
        switchMap.put(UC_REQUEST,  true);
        switchMap.put(U3_SIZE_PRINT,  true);
        switchMap.put(LIB_THREAD,  true);
        switchMap.put(LIB_UTIL,  true);
        switchMap.put(LIB_WA,  true);
    }

    public static boolean isStatEnabled() {
        // A constant false here makes isSwitchOn return false for every key, whatever switchMap
        // holds.
        return false; // 可以手动将其改为true来验证统计流程
    }

    /**
     * 检查开关是否打开
     *
     * @param key 开关key
     * @return true: 开启
     */
    public static boolean isSwitchOn(String key) {
        // isStatEnabled is checked first, so the map is not read while it is false; otherwise an
        // unknown key gives a null lookup that asBoolean receives with false as the fallback.
        return isStatEnabled() && TypeCasts.asBoolean(switchMap.get(key), false);
    }

}
