/*
 * Key strings for the shared preference store. The string values, not the field names, are what
 * get persisted, so changing a value orphans data already saved under the old key.
 */
package cn.brivovia.library.storage.sp;

public interface SharePrefConstant {


    /**
     * 预约游戏的id
     */
    String PREF_KEY_BOOK_GAME_ID = "pref_key_book_game_id";

    /**
     * 预约游戏的名字
     */
    String PREF_KEY_BOOK_GAME_NAME = "pref_key_book_game_name";

    /**
     * 预约游戏的手机号码
     */
    String PREF_KEY_BOOK_MOBILE_NUM = "pref_key_book_mobile_num";

    /**
     * 保存渠道号到SharedPreferences的key值
     */
    String PREFS_KEY_CHANNEL_ID = "pref_asdf_asdf";

    /**
     * 桌面图标的通知数目
     */
    String PREFS_KEY_DESKTOP_NOTIF_COUNT = "desktop_notif_count";
    /**
     * 保存是否已激活
     */
    String PREFS_KEY_HAS_STAT_ACTIVATE = "pref_key_has_stat_activate";
}
