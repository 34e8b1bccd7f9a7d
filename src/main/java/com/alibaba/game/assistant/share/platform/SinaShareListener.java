/*
 * Handles the Umeng share SDK callbacks for Sina Weibo shares, turning each outcome into a
 * statistics event and a toast built from the platform's parameter and stat tag. On error it also
 * clears the Weibo key and secret in ShareConfig, so the next SinaWeiboPlatform that is built
 * falls back to the key pair from AppInfo.
 */
package com.alibaba.game.assistant.share.platform;

import cn.brivovia.library.stat.ActivityStat;
import cn.brivovia.uikit.toast.NGToast;

import com.alibaba.game.assistant.share.ShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class SinaShareListener implements UMShareListener {

    final SinaWeiboPlatform platform;

    SinaShareListener(SinaWeiboPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // The success label has the form "fxfsy_all_all_" plus the platform's stat tag.
        String from = "fxfsy_all_all_" + platform.getStatTag();
        if ("self".equals(platform.parameter.getString("from"))) {
            from = "fxfsy_all_all_" + platform.getStatTag();
        }
        String from$activity = from;
        // A "from" of "activity" selects the hd label, "fxfsy_all_hd_" plus the tag; every other
        // value keeps the label built above.
        if ("activity".equals(platform.parameter.getString("from"))) {
            from$activity = "fxfsy_all_hd_" + platform.getStatTag();
        }
        ActivityStat.reportAddStat("btn_sharesend", from$activity, null, null);
        NGToast.showText("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ActivityStat.reportAddStat("sharefail", "all_all_" + platform.getStatTag(), "0", null);
        NGToast.showText("分享失败");

        ShareConfig.sinaAppSecret = "";
        ShareConfig.sinaAppKey = "";
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ActivityStat.reportAddStat("sharecancel", "all_all_" + platform.getStatTag(), "0", null);
        NGToast.showText("分享取消");
    }
}
