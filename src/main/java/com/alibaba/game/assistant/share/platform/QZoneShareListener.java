package com.alibaba.game.assistant.share.platform;

import cn.brivovia.library.stat.ActivityStat;
import cn.brivovia.uikit.toast.NGToast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * QZone listener: a stat event and a toast per result. Its stat tags are fixed to "qzone" (the
 * platform's own stat tag is empty).
 */
class QZoneShareListener implements UMShareListener {

    final QZonePlatform platform;

    QZoneShareListener(QZonePlatform platform) {
        this.platform = platform;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        String tag = "activity".equals(platform.parameter.getString("from")) ?
                "fxfsy_all_hd_qzone" : "fxfsy_all_all_qzone";
        ActivityStat.reportAddStat("btn_sharesend", tag, null, null);
        NGToast.showText("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ActivityStat.reportAddStat("sharefail", "all_all_qzone", "0", null);
        NGToast.showText("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ActivityStat.reportAddStat("sharecancel", "all_all_qzone", "0", null);
        NGToast.showText("分享取消");
    }
}
