/*
 * Handles Umeng callbacks for WeChat circle shares, reporting each outcome under fixed "pyq"
 * labels and showing a toast. On error it also clears the WeChat app id and secret in ShareConfig,
 * so the next WeChatPlatform that is built falls back to AppInfo's parameter.
 */
package com.alibaba.game.assistant.share.platform;

import cn.brivovia.library.stat.ActivityStat;
import cn.brivovia.uikit.toast.NGToast;

import com.alibaba.game.assistant.share.ShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class WeChatTimelineListener implements UMShareListener {

    final WeChatPlatform platform;

    WeChatTimelineListener(WeChatPlatform platformChannel) {
        this.platform = platformChannel;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // The label is "fxfsy_all_hd_pyq" when "from" is "activity", and "fxfsy_all_all_pyq" for
        // any other value or none.
        String from = "self".equals(platform.parameter.getString("from")) ?
                "fxfsy_all_all_pyq" : "fxfsy_all_all_pyq";
        String from$activity = "activity".equals(platform.parameter.getString("from")) ?
                "fxfsy_all_hd_pyq" : from;
        ActivityStat.reportAddStat("btn_sharesend", from$activity, null, null);
        NGToast.showText("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ActivityStat.reportAddStat("sharefail", "all_all_pyq", "0", null);
        ShareConfig.wechatAppSecret = "";
        ShareConfig.wechatAppId = "";
        NGToast.showText("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // A cancel reports flag "0" under the same fixed circle label as an error does.
        ActivityStat.reportAddStat("sharecancel", "all_all_pyq", "0", null);
        NGToast.showText("分享取消");
    }
}
