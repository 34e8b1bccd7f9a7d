/*
 * Names the strings shared by the stat code: event category and action names, and the field keys
 * that WaParamProvider answers in getData and registers as head or body fields.
 */
package cn.brivovia.library.stat.wa;

public class WaKeys {
    /************************ 事件 ************************/
    public static final String CATEGORY_PERF = "ctPerf";
    /**
     * 下载及下载相关数据
     */
    public static final String CATEGORY_DOWNLOAD = "ctDownload";
    /**
     * 核心PV
     */
    public static final String CATEGORY_CORE_PV = "corepv";

    /**
     * Agoo
     */
    public static final String CATEGORY_AGOO = "ctAgoo";

    public static final String CATEGORY_DALLEVAN = "ctDallevan";

    public static final String CATEGORY_BASE = "ctBase";

    public static final String ACTION_DOWNLOAD_TASK_STAT = "act_download_task_stat";

    public static final String ACTION_MSG_HANDLE_RATE = "act_msg_handle_rate";

    public static final String ACTION_AGOO_PUSH = "act_agoo_push";
    /**
     * 处理agoo数据
     */
    public static final String ACTION_AGOO_HANDLE = "act_agoo_handle";

    /**
     * 处理agoo数据时出现的错误
     */
    public static final String ACTION_AGOO_HANDLE_ERROR = "action_agoo_handle_error";

    public static final String ACTION_WSG_INIT = "act_wsg_init";

    public static final String ACTION_WSG_CONSUME = "act_wsg_consume";



    /** head ************************ 内容 ************************/
    public static final String KEY_VER = "ver";
    /**
     * ver, build, channel, tplVer, appName and appFlag are registered as head fields.
     * WaParamProvider caches their values on WaStatAdapter after the first non-empty read, and
     * tplVer is always "-1".
     */
    public static final String KEY_BUILD = "build";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_TPL_VER = "tplVer";
    public static final String KEY_APP_NAME = "appName";
    public static final String KEY_APP_FLAG = "appFlag";

    /**
     * net, ucid and tm are the body fields. WaParamProvider computes them anew on every getData
     * call, and tm is the current time formatted with the adapter's dateFormat.
     */
    public static final String KEY_NET = "net"; // 网络类型
    public static final String KEY_UCID = "ucid"; // 用户id
    public static final String KEY_TM = "tm"; // 时间戳
    
    /**
     * Head-only device keys, registered in initHeadOperationsStrategy. WaParamProvider.getData
     * takes them from WaStatAdapter's public head.
     */
    public static final String KEY_API = "api";
    public static final String KEY_MODEL = "model";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_IMSI = "imsi";
    public static final String KEY_BRAND = "brand";
    public static final String KEY_MAC = "mac";
    public static final String KEY_FR = "fr";
    public static final String KEY_DID = "did";
    
}
