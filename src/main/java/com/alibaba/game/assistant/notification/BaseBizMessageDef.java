/*
 * String constants naming business messages, grouped by area: upgrade, silent download, install,
 * subscription, download tasks, base business actions, account state, push, alarms, search, launch
 * checks, sharing, game info and coins. Interface fields are implicitly public static final, so
 * these are compile-time constants that implementing classes can use unqualified. Every value is
 * distinct. Each value equals the constant's own name in lower case, except
 * BASE_MSG_START_ASSISTANT_MONITOR and DELAY_INIT, which keep upper case.
 */
package com.alibaba.game.assistant.notification;

public interface BaseBizMessageDef {

    /*---------------- 升级模块 ---------------*/

    String UPDATE_GET_UPGRADE_INFO = "update_get_upgrade_info";


    /*---------------- 静默下载模块 ---------------*/

    String DOWNLOAD_BIZ_WIFI_AUTO_DOWNLOAD = "download_biz_wifi_auto_download";


    /*---------------- 安装模块 ---------------*/

    String INSTALL_BIZ_INSTALL_RESULT_HANDLE = "install_biz_install_result_handle";




    /*---------------- 订阅模块 ---------------*/

    String SUBSCRIBE_GAME = "subscribe_game";


    /**
     * Subscribing, unsubscribing and forced subscribing are three separate strings; none of them
     * is derived from another.
     */
    String UN_SUBSCRIBE_GAME = "un_subscribe_game";


    String SUBSCRIBE_GAME_FORCE = "subscribe_game_force";


    /*---------------- 文件下载相关模块 ---------------*/

    String DOWNLOAD_START_DOWNLOAD_APP = "download_start_download_app";


    /**
     * Starting one app and starting several apps use separate names. Per-app stop and resume are
     * likewise separate from their ALL counterparts.
     */
    String DOWNLOAD_START_DOWNLOAD_MULTIPLE_APP = "download_start_download_multiple_app";


    String DOWNLOAD_RESUME_DOWNLOAD_APP = "download_resume_download_app";


    String DOWNLOAD_STOP_DOWNLOAD_APP = "download_stop_download_app";


    String DOWNLOAD_RESUME_ALL_DOWNLOAD_APP = "download_resume_all_download_app";


    String DOWNLOAD_HAS_RUNNING_DOWNLOAD_TASK = "download_has_running_download_task";


    String DOWNLOAD_HAS_DOWNLOAD_TASK_WITH_STATE = "download_has_download_task_with_state";


    String DOWNLOAD_IS_OLD_PACKAGE = "download_is_old_package";


    String DOWNLOAD_BIZ_GET_DOWNLOAD_RECORD = "download_biz_get_download_record";


    String DOWNLOAD_GET_CURRENT_DOWNLOADING_TASKS_AS_JSONOBJECT = "download_get_current_downloading_tasks_as_jsonobject";

    String DOWNLOAD_STOP_ALL_DOWNLOAD_APP = "download_stop_all_download_app";


    String BASE_BIZ_USE_SYSTEM_INSTALLER_IN_ACTIVITY = "base_biz_use_system_installer_in_activity";


    String BASE_BIZ_SHOULD_SHOW_DOWNLOAD_TIP = "base_biz_should_show_download_tip";


    String BASE_BIZ_LAUNCH_APP = "base_biz_launch_app";

    /**
     * This value keeps the upper-case name, unlike the constants around it, so refer to the
     * constant rather than writing a lower-cased literal.
     */
    String BASE_MSG_START_ASSISTANT_MONITOR = "BASE_MSG_START_ASSISTANT_MONITOR";

    String BASE_BIZ_UNINSTALL_APP = "base_biz_uninstall_app";


    String BASE_BIZ_UPDATE_INSTALLED_DOWNLOAD_RECORD = "base_biz_update_installed_download_record";

    String BASE_MSG_INTERCEPT_REQUEST = "base_msg_intercept_request";

    String BASE_MSG_DISCOVERY_DATA_REQUEST = "base_msg_discovery_data_request";


    String BASE_MSG_DISCOVERY_DATA_PRE_REQUEST = "base_msg_discovery_data_pre_request";


    String BASE_MSG_DISCOVERY_ITEM_CLICK = "base_msg_discovery_item_click";

    String BASE_MSG_UPDATE_LAUNCH_NOTIFIER = "base_msg_update_launch_notifier";

    String BASE_MSG_GET_DISCOVERY_TAB_COUNT = "base_msg_get_discovery_tab_count";

    /**
     * 判断是否有新版本
     */
    String BASE_BIZ_IS_HAS_NEW_VERSION = "base_biz_is_has_new_version";


    String HANDLE_JUMP_WEB_PAGE = "handle_jump_web_page";


    /**
     * The HANDLE_ names are plain strings like the rest; a mistyped literal elsewhere compiles
     * fine and just never matches.
     */
    String HANDLE_START_FRAGMENT_REQUEST = "handle_start_fragment_request";
    String HANDLE_PULL_UP_BUFFER = "handle_pull_up_buffer";

    String HANDLE_QUICK_DOWNLOAD = "handle_quick_download";

    String HANDLE_PULL_UP = "handle_pull_up";

    String HANDLE_SPLASH_PULL_UP = "handle_splash_pull_up";

    String HANDLE_SPLASH_ALERT = "handle_splash_alert";


    String CHECK_NEW_VERSION = "check_new_version";

    /**
     * This value is upper case, unlike most constants here.
     */
    String DELAY_INIT = "DELAY_INIT";

    String SHOW_REPORT_DIALOG = "show_report_dialog";

    String ON_HOME_SHOW_COMPLETE = "on_home_show_complete";

    String BASE_BIZ_SHOW_ANIMATIONS_TOAST = "base_biz_show_animations_toast";

    String BASE_BIZ_SHOW_ACCOUNT_TOAST = "base_biz_show_account_toast";

    String BASE_BIZ_GET_UPGRADE_APP_COUNT = "base_biz_get_upgrade_app_count";


    String DOWNLOAD_BIZ_URL_DIRECTION_DOWNLOAD_FROM_LOCAL = "download_biz_url_direction_download_from_local";

    String DOWNLOAD_DELETE_DOWNLOAD_APP_AND_RECORD_LIST = "download_delete_download_app_and_record_list";

    String DOWNLOAD_DELETE_DOWNLOAD_APP_AND_RECORD = "download_delete_download_app_and_record";

    String DOWNLOAD_BIZ_URL_DIRECTION_DOWNLOAD_FROM_REMOTE = "download_biz_url_direction_download_from_remote";

    String MSG_SELECT_GAME_AREA = "msg_select_game_area";

    String MSG_SHOW_CREATE_ROLE_DIALOG = "msg_show_create_role_dialog";


    /**
     * 被冻结
     */
    String MSG_ACCOUNT_BE_FROZEN = "msg_account_be_frozen";

    /**
     * 账号被锁
     */

    String MSG_ACCOUNT_LOCKED = "msg_account_locked";

    /**
     * 密码被修改.
     */
    String MSG_ACCOUNT_PASSWORD_CHANGED = "msg_account_password_changed";


    String MSG_ACCOUNT_ST_STATE_EXPIRED = "msg_account_st_state_expired";

    String MSG_ACCOUNT_CHECK_ST_STATE_FAILED = "msg_account_check_st_state_failed";


    String PUSH_MSG_SEND_MESSAGE_EVENT = "push_msg_send_message_event";

    String PUSH_MSG_SEND_DELAY_MESSAGE_EVENT = "push_msg_send_delay_message_event";

    /**
     * 设备闹钟服务相关
     */
    String ALARM_REGISTER_ALARM_EVENT = "alarm_register_alarm_event";
    /**
     * The alarm group has three names: register, unregister and check.
     */
    String ALARM_UNREGISTER_ALARM_EVENT = "alarm_unregister_alarm_event";
    String ALARM_CHECK_ALARM_EVENTS = "alarm_check_alarm_events";


    /**
     * 搜索相关
     */
    String SEARCH_GET_RECOMMEND_KEYWORD = "search_get_recommend_keyword";
    /**
     * Getting, caching and setting the recommended keyword, and looking up an object by keyword,
     * each use their own name.
     */
    String SEARCH_CACHE_RECOMMEND_KEYWORD = "search_cache_recommend_keyword";
    String SEARCH_GET_RECOMMEND_OBJ_BY_KEYWORD = "search_get_recommend_obj_by_keyword";
    String SEARCH_SET_RECOMMEND_KEYWORD = "search_set_recommend_keyword";

    /**
     * 启动检测相关
     */
    String MSG_AEGIS_LAUNCH_CHALLENGE = "msg_aegis_launch_challenge";



    /**
     * 分享相关
     */
    String MSG_SHARE_CANCEL = "msg_share_cancel";
    String MSG_START_SHARE = "msg_start_share";
    String MSG_SHARE_SUBMIT = "msg_share_submit";


    /**
     * 游戏基本信息相关常量
     */
    String GAME_INFO_GET_GIFT_CLICKED_LIST = "game_info_get_gift_clicked_list";
    /**
     * Gift and strategy click lists each have the same get, removed and update trio, with names
     * differing only by the list name.
     */
    String GAME_INFO_REMOVED_GIFT_CLICKED_LIST = "game_info_removed_gift_clicked_list";
    String GAME_INFO_UPDATE_GIFT_CLICKED_LIST = "game_info_update_gift_clicked_list";


    String GAME_INFO_GET_STRATEGIES_CLICKED_LIST = "game_info_get_strategies_clicked_list";
    String GAME_INFO_REMOVED_STRATEGIES_CLICKED_LIST = "game_info_removed_strategies_clicked_list";
    String GAME_INFO_UPDATE_STRATEGIES_CLICKED_LIST = "game_info_update_strategies_clicked_list";




    String MSG_CHECK_SHARE = "msg_check_share";

    /**
     * 检查云币获取结果
     */
    String MSG_CHECK_COIN_NOTIFICATION_IMMEDIATELY = "msg_check_coin_notification_immediately";
    String MSG_GET_GAME_RESERVE_STATUS = "msg_get_game_reserve_status";
    String MSG_RESERVE_GAME = "msg_reserve_game";

    /**
     * 进入云币任务页
     */
    String MSG_GOTO_COIN_TASK_PAGE = "msg_goto_coin_task_page";

    /**
     * 云币通知
     */
    String MSG_UPDATE_COIN_NOTIFICATION = "msg_update_coin_notification";

    /**
     * 进入用户个人空间
     */
    String MSG_GOTO_USER_HOME_PAGE = "msg_goto_user_home_page";
}
