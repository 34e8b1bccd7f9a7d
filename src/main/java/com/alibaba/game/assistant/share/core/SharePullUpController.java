/*
 * Holds one pending AbstractPlatform between a start message and its result, and forwards results
 * to that platform or, when none is pending, as plain share_success, share_cancel or share_fail
 * notifications. msg_start_share builds the platform from the parcelled parameter;
 * msg_share_submit, msg_share_cancel and the base_biz_share_result notification each hand the
 * result to it and then clear the field, so one platform gets one result. msg_check_share is
 * handled synchronously and only passes the parameter to ShareUtil.handleShareParameter.
 */
package com.alibaba.game.assistant.share.core;

import android.os.Bundle;

import com.selberix.framework.basic.BaseMessageHandler;
import com.selberix.framework.basic.IResultListener;
import com.selberix.framework.basic.Notification;
import com.selberix.framework.basic.RegisterMessages;
import com.selberix.framework.basic.RegisterNotifications;

@RegisterMessages({ "msg_check_share", "msg_start_share", "msg_share_cancel", "msg_share_submit" })
@RegisterNotifications({ "base_biz_share_result" })
public class SharePullUpController extends BaseMessageHandler {

    private AbstractPlatform platform;

    @Override
    public void handleMessage(String messageName, Bundle args, IResultListener callback) {
        if ("msg_start_share".equals(messageName)) {
            ShareParameter param = (ShareParameter) args.getParcelable("bundle_share_parameter");
            // Replaces any pending platform without notifying it; the new one is held until a
            // result arrives.
            platform = ShareUtil.createPlatformFor(param);
        } else if ("msg_share_submit".equals(messageName)) {
            if (this.platform != null) {
                // onShareResult reads the cancel and success flags from args, so a submit can
                // still end as a cancel or a failure.
                this.platform.onShareResult(messageName, args);
                this.platform = null;
            } else {
                // With no pending platform, a submit is always reported as success, whatever args
                // hold.
                sendNotification("share_success", null);
            }
        } else if ("msg_share_cancel".equals(messageName)) {
            if (this.platform != null) {
                this.platform.notifyCancel();
                this.platform = null;
            } else {
                sendNotification("share_cancel", null);
            }
        }
    }

    @Override
    public Bundle handleMessageSync(String messageName, Bundle args) {
        if ("msg_check_share".equals(messageName)) {
            ShareParameter param = (ShareParameter) args.getParcelable("bundle_share_parameter");
            ShareUtil.handleShareParameter(param);
        }
        // The super result is returned for every message, msg_check_share included.
        return super.handleMessageSync(messageName, args);
    }

    @Override
    public void onNotify(Notification notification) {
        // Both branches require non-null extras; a result notification without extras is ignored,
        // and the pending platform is kept.
        if (("base_biz_share_result".equals(notification.name)) && (this.platform != null) && (notification.extras != null)) {
            this.platform.onShareResult(notification.name, notification.extras);
            this.platform = null;
        } else if (("base_biz_share_result".equals(notification.name)) && (notification.extras != null)) {
            boolean isCancel = notification.extras.getBoolean("bundle_param_is_cancel");
            if (isCancel) {
                sendNotification("share_cancel", notification.extras);
            } else if (notification.extras.getBoolean("bundle_param_is_success")) {
                sendNotification("share_success", notification.extras);
            } else {
                sendNotification("share_fail", notification.extras);
            }
        }
    }
}
