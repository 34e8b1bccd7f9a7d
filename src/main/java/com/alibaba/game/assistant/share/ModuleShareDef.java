/*
 * Holds the string constants the share module passes around: keys read from a ShareParameter, the
 * values of its FROM entry that the stat reporting compares against, and notification names for
 * share results.
 */
package com.alibaba.game.assistant.share;

/**
 * 分享相关的定义
 */
public interface ModuleShareDef {

    interface Key {
        String TITLE = "title";
        String CONTENT = "content";
        String SHARE_URL = "shareUrl";
        String ICON_URL = "iconUrl";
        String FROM = "from";
        String AD_WORD = "adWord";
        String AD_URL = "adUrl";
    }

    /**
     * Values stored under Key.FROM; ShareItemClickListener and CopyLinkPlatform compare the
     * parameter's FROM entry against CLIENT and ACTIVITY when reporting stats.
     */
    interface From {
        String CLIENT = "self";
        String SDK = "sdk";
        String ACTIVITY = "activity";
    }

    interface Notification {
        String NG_SHARE_SUCCESS = "ng_share_success";
        String NG_SHARE_FAIL = "ng_share_fail";
        String NG_SHARE_CANCEL = "ng_share_cancel";
        String NG_SHARE_RESULT = "base_biz_share_result";
        String NG_WECHAT_SHARE_RESULT_FOREGROUND_NOTICE = "ng_wechat_share_result_foreground_notice";
    }

}
