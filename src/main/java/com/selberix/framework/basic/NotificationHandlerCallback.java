/*
 * Routes Handler messages for NotificationCenter: what == 2, the value NotificationCenter posts as
 * MSG_NOTIFY, carries a Notification in obj and is passed to dispatch; any other code is reported
 * as not handled.
 */
package com.selberix.framework.basic;

import android.os.Handler;
import android.os.Message;

class NotificationHandlerCallback implements Handler.Callback {

    final NotificationCenter center;

    NotificationHandlerCallback(NotificationCenter center) {
        this.center = center;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            case 2: // 通知消息
                center.dispatch((Notification) msg.obj);
                handled = true;
                break;
        }
        // Returning false lets the Handler fall through to its own handleMessage for codes this
        // switch does not cover.
        return handled;
    }
}
