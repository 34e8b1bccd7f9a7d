/*
 * Receives the share SDK's callbacks for one platform and turns each outcome into a statistics
 * event and a toast, reading the platform's parameter and stat tag at the moment the callback
 * fires. The success label depends on the parameter's "from" value. Errors and cancels report a
 * "0" flag, while the platforms' own no-app paths report "1".
 */
package com.alibaba.game.assistant.share.platform;

import cn.brivovia.library.stat.ActivityStat;
import cn.brivovia.uikit.toast.NGToast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class GenericShareListener implements UMShareListener {

    final SharePlatform platform;

    GenericShareListener(SharePlatform platform) {
        this.platform = platform;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        String from = "fxfsy_all_all_" + platform.getStatTag();
        if ("self".equals(platform.parameter.getString("from"))) {
            from = "fxfsy_all_all_" + platform.getStatTag();
        }
        String from$activity = from;
        // A "from" of "activity" switches to the hd form, e.g. "fxfsy_all_hd_T"; any other value,
        // or none, keeps the label built above.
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
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ActivityStat.reportAddStat("sharecancel", "all_all_" + platform.getStatTag(), "0", null);
        NGToast.showText("分享取消");
    }
}
