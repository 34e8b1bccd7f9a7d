/*
 * Receives push messages per module and parses each one into a PushMessage. Each parsed message
 * goes to the framework environment as the push_msg_send_message_event event, stored in a Bundle
 * under bundle_push_msg_message. It then reports an act_agoo_push stat event carrying the module,
 * message type, id and subtype. getInstance lazily creates one shared instance.
 */
package com.alibaba.game.assistant.notification;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.stat.wa.WaEventBuilder;
import cn.brivovia.library.stat.wa.WaSender;
import cn.brivovia.library.util.DateUtil;

import com.selberix.framework.basic.Framework;
import com.alibaba.game.assistant.accs.IAgooMsgObserver;

public class PushMsgObserver implements IAgooMsgObserver {
    private static final NGLog log = NGLog.getLogger(PushMsgObserver.class.getName());
    private final String moduleKey = "module";
    private final String msgTypeKey = "msg_type";
    private final String idKey = "id";
    private final String subtypeKey = "subtype";
    private static PushMsgObserver instance = null;

    public PushMsgObserver() {
    }

    /**
     * Creation is double-checked under the class lock, but the public constructor still allows
     * other instances.
     */
    public static PushMsgObserver getInstance() {
        if (PushMsgObserver.instance == null) {
            synchronized (PushMsgObserver.class) {
                if (PushMsgObserver.instance == null) {
                    PushMsgObserver.instance = new PushMsgObserver();
                }
            }
        }
        return PushMsgObserver.instance;
    }

    @Override
    public void onMessage(String module, String messageString) {
        // An empty module or message text, or text that PushMessage.parse turns into null, is
        // dropped with no event or stat.
        if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(messageString)) {
            PushMessage message = PushMessage.parse(module, messageString);

            if (message != null) {
                long expireTime = DateUtil.parseTime(message.endTime);
                long now = System.currentTimeMillis();
                // 有效期判断目前不做任何处理
                if (message.execDelay <= 0 && expireTime != 0 && expireTime - now > 0) {
                }

                log.debug("PushMsgObserver# " + message.toString(), new Object[0]);
                Bundle bundle = new Bundle();
                bundle.putParcelable("bundle_push_msg_message", message);
                Framework.getInstance().getEnvironment().sendMessage("push_msg_send_message_event", bundle);
                // The stat report runs after the event is sent, and its exceptions are caught, so
                // a stat failure cannot undo or block delivery.
                try {
                    WaEventBuilder builder = WaEventBuilder.createEvent("act_agoo_push");
                    builder.addParam(moduleKey, module);
                    builder.addParam(msgTypeKey, message.msgType);
                    builder.addParam(idKey, message.id);
                    builder.addParam(subtypeKey, String.valueOf(message.subtype));
                    WaSender.sendEvent("ctBase", builder);
                } catch (Exception e) {
                    log.error(e);
                }
            }
        }
    }


}
