/*
 * Turns the UMShareListener callbacks for one WeChatPlatform into stat events and toasts. onResult
 * picks a stat tag from the owner's FROM value. onError reports, toasts and clears ShareConfig's
 * WeChat token and app id. onCancel only reports and toasts, and onStart does nothing.
 */
package com.alibaba.game.assistant.share.platform;

import cn.brivovia.library.stat.ActivityStat;
import cn.brivovia.uikit.toast.NGToast;

import com.alibaba.game.assistant.share.ShareConfig;
import com.alibaba.game.assistant.share.core.ShareParameter;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {
    final WeChatPlatform owner;

    ShareResultListener(WeChatPlatform owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // The SOURCE_SELF check assigns the same default again, so only SOURCE_ACTIVITY changes
        // the tag; owner.parameter must be non-null when this runs.
        String wxHyTag = "fxfsy_all_all_wxhy";

        if(ShareParameter.SOURCE_SELF.equals(owner.parameter.getString("from"))){
            wxHyTag = "fxfsy_all_all_wxhy";
        }
        String tag = wxHyTag;
        if (ShareParameter.SOURCE_ACTIVITY.equals(owner.parameter.getString("from"))) {
            tag = "fxfsy_all_hd_wxhy";
        }
        ActivityStat.reportAddStat("btn_sharesend", tag, null, null);
        NGToast.showText("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        ActivityStat.reportAddStat("sharefail", "all_all_wxhy", "0", null);

        NGToast.showText("分享失败");
        //恢复状态
        ShareConfig.wechatToken = "";
        ShareConfig.wechatAppId = "";

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

        ActivityStat.reportAddStat("sharecancel", "all_all_wxhy", "0", null);

        NGToast.showText("分享取消");
    }
}
