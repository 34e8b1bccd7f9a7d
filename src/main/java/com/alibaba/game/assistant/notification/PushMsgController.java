/*
 * Message handler registered for "push_msg_send_message_event". It takes the PushMessage from the
 * bundle and, when its msgType equals opCode, starts NotificationsPushService with the
 * "message_get_notice_list_text" action and the message attached. Static helpers post
 * notifications through the system NotificationManager.
 */
package com.alibaba.game.assistant.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.stat.wa.WaEventBuilder;
import cn.brivovia.library.stat.wa.WaSender;

import com.alibaba.game.assistant.MainApp;
import com.selberix.framework.basic.BaseMessageHandler;
import com.selberix.framework.basic.IResultListener;
import com.selberix.framework.basic.RegisterMessages;

@RegisterMessages("push_msg_send_message_event")
public class PushMsgController extends BaseMessageHandler {

    public static final String KEY_MSG_ACT = "msg_act";
    public static final String KEY_MSG_CODE = "msg_code";
    public static final String KEY_MSG_TYPE = "msg_type";
    /**
     * Public and non-final, so any code that reassigns it changes which messages handleMessage
     * forwards.
     */
    public static String opCode = "OP001";

    private static final NGLog LOG = NGLog.getLogger(PushMsgController.class.getName());

    @Override
    public void handleMessage(String message, Bundle data, IResultListener callback) {
        if("push_msg_send_message_event".equals(message) && data != null){
            PushMessage pushMessage = null;
            try {
                // Any failure reading the parcelable leaves pushMessage null, and the message is
                // silently dropped.
                pushMessage = (PushMessage) data.getParcelable("bundle_push_msg_message");
            } catch (Throwable t) {
            }
            if (pushMessage != null) {
                LOG.debug(pushMessage.toString());
                if (opCode.equals(pushMessage.msgType)) {
                    dispatchToService("message_get_notice_list_text", pushMessage);
                }
            }
        }
    }


    private void dispatchToService(String action, PushMessage message) {
        try {
            Context context = getContext();
            // When the handler has no context, it falls back to the environment's application
            // context; if both are null nothing is sent.
            if (context == null) {
                context = getEnvironment().getApplicationContext();
            }
            if (context != null) {
                Intent intent = new Intent(context, NotificationsPushService.class);
                intent.putExtra("bundle_push_msg_action", action);
                intent.putExtra("bundle_push_msg_message", message);
                context.startService(intent);
            }
        } catch (Exception e) {
            // A failure to start the service is reported as an event whose msg_type holds the
            // message type followed by the exception text, rather than being rethrown.
            WaEventBuilder waEventBuilder = WaEventBuilder.createEvent("action_agoo_handle_error");
            waEventBuilder.addParam("msg_type", message.msgType + e.getMessage());
            WaSender.sendEvent("ctBase", waEventBuilder);
        }
    }

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) MainApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Posting under an id already in use updates that notification in place; a RuntimeException
     * from notify is logged and not rethrown.
     */
    public static void showNotification(int notificationId, Notification notification) {
        try {
            getNotificationManager().notify(notificationId, notification);
        } catch (RuntimeException e) {
            LOG.error(e);
        }
    }
}
