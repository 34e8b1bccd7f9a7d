/*
 * Turns a share request message into a ShareParameter and starts the share on the current
 * activity. It also turns the foreground share-result notice into cancel, success or fail
 * notifications. handleMessage reacts only to SHARE_MESSAGE_ID; startShare copies seven string
 * keys from the message Bundle, reports the invocation and hands off to ShareUtil.share. onNotify
 * runs later, when the result notice registered on the class arrives, and it checks the cancel
 * flag before the success flag, so a bundle with both set counts as a cancel.
 */
package com.alibaba.game.assistant.share.controller;

import android.os.Bundle;

import cn.brivovia.library.stat.ActivityStat;

import com.alibaba.game.assistant.share.core.ShareParameter;
import com.alibaba.game.assistant.share.core.ShareUtil;
import com.selberix.framework.basic.BaseMessageHandler;
import com.selberix.framework.basic.IResultListener;
import com.selberix.framework.basic.Notification;
import com.selberix.framework.basic.RegisterMessages;
import com.selberix.framework.basic.RegisterNotifications;

/**
 * 分享messageHandler
 */
@RegisterMessages(NGShareController.SHARE_MESSAGE_ID)
@RegisterNotifications("ng_wechat_share_result_foreground_notice")
public class NGShareController extends BaseMessageHandler {

    public static final String SHARE_MESSAGE_ID = "ng_message_id_share";

    @Override
    public void handleMessage(String messageId, Bundle args, IResultListener callback) {
        if (SHARE_MESSAGE_ID.equals(messageId)) {
            startShare(args);
        }
    }

    private void startShare(Bundle args) {
        // Only these seven keys are copied; any other key in args (IMG_URL, for example) is
        // dropped, and a key missing from the Bundle is stored as null.
        ShareParameter shareParam = new ShareParameter();
        shareParam.putString(ShareParameter.TITLE, args.getString(ShareParameter.TITLE));
        shareParam.putString(ShareParameter.CONTENT, args.getString(ShareParameter.CONTENT));
        shareParam.putString(ShareParameter.SHARE_URL, args.getString(ShareParameter.SHARE_URL));
        shareParam.putString(ShareParameter.AD_WORD, args.getString(ShareParameter.AD_WORD));
        shareParam.putString(ShareParameter.AD_URL, args.getString(ShareParameter.AD_URL));
        shareParam.putString(ShareParameter.ICON_URL, args.getString(ShareParameter.ICON_URL));
        shareParam.putString(ShareParameter.FROM, args.getString(ShareParameter.FROM));

        // Reported before ShareUtil.share is called, so the invoke stat is recorded whatever the
        // share itself does.
        ActivityStat.reportShareInvoke(shareParam);
        // The share runs against whichever activity the environment reports as current at this
        // moment.
        ShareUtil.share(getEnvironment().getCurrentActivity(), shareParam);
    }

    @Override
    public void onNotify(Notification notice) {
        if ("ng_wechat_share_result_foreground_notice".equals(notice.name)) {
            if (notice.extras.getBoolean("bundle_param_is_cancel")) {
                sendNotification("ng_share_cancel", notice.extras);
                ActivityStat.reportShareCancel();
            } else if (notice.extras.getBoolean("bundle_param_is_success")) {
                sendNotification("ng_share_success", notice.extras);
                ActivityStat.reportShareSuccess();
            } else {
                // Reached when neither flag is true, including when both are absent, since
                // Bundle.getBoolean defaults to false.
                sendNotification("ng_share_fail", notice.extras);
                ActivityStat.reportShareFail();
            }
        }
    }

}
