/*
 * Lets pages subscribe to named event types. Register adds a listener for a type and, only the
 * first time the type is seen, calls registerNotification2 so this handler hears framework
 * notifications of that name. Cancel removes the listener and unsubscribes when none remain.
 * Trigger calls sendNotification with the type and the whole message Bundle, and clean drops every
 * subscription. onNotify passes the notification's extras, tagged with the type, to each listener
 * registered under that name. The type is read from the type entry of the args map that NativeApp
 * stores in the Bundle.
 */
package com.selberix.framework.hybrid;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selberix.framework.basic.BaseMessageHandler;
import com.selberix.framework.basic.IResultListener;
import com.selberix.framework.basic.Notification;
import com.selberix.framework.basic.RegisterMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@RegisterMessages(value = {NativeAppEventController.MSG_REGISTER_EVENT, NativeAppEventController.MSG_CANCEL_EVENT, NativeAppEventController.MSG_TRIGGER_EVENT, NativeAppEventController.MSG_CLEAN_EVENT})
public class NativeAppEventController extends BaseMessageHandler {

    public static final String MSG_REGISTER_EVENT = "msg_common_register_event";

    public static final String MSG_CANCEL_EVENT = "msg_common_cancel_event";

    public static final String MSG_TRIGGER_EVENT = "msg_common_trigger_event";

    public static final String MSG_CLEAN_EVENT = "msg_common_clean_event";

    public static final String KEY_TYPE = "type";

    // Listeners per type, kept at most once each by equals.
    private Map<String, ArrayList<IResultListener>> listenersByEvent = new HashMap<>();

    private List<String> registeredEvents = new LinkedList<>(); // 存了以后，就无须再判断Map里是否存在Key了

    public NativeAppEventController() {
        super();
    }

    @Override
    public void handleMessage(String msgName, Bundle message, IResultListener listener) {
        HashMap<String, String> datas = null;
        try {
            if (message != null) {
                // A value of the wrong type throws ClassCastException, which is caught and leaves
                // datas null.
                datas = (HashMap<String, String>) message.getSerializable(NativeApp.KEY_ARGS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String typeName = null;
        if (datas != null) {
            typeName = datas.get(KEY_TYPE);
        }

        ArrayList<IResultListener> listeners = listenersByEvent.get(typeName);
        // A null listener turns every message into a no-op, clean included.
        if (listener != null) {
            // Clean runs before the type check, so it needs no type. No later branch matches it,
            // so a type sent along with clean has no further effect.
            if (MSG_CLEAN_EVENT.equals(msgName)) {
                for (String event : listenersByEvent.keySet()) {
                    unregisterNotification2(event, this);
                }
                listenersByEvent.clear();
                registeredEvents.clear();
            }
            // Register, cancel and trigger need a non-empty type; TextUtils.isEmpty covers both
            // null and "".
            if (TextUtils.isEmpty(typeName)) {
                return;
            }
            if (MSG_REGISTER_EVENT.equals(msgName)) { // 注册监听，加Log输出

                Log.d("NativeOnEvent", "注册监听 eventId = " + typeName);

                if (listeners == null) {
                    listeners = new ArrayList<>();
                    listenersByEvent.put(typeName, listeners);
                }
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }

                // One subscription is made per type however many listeners join; for example, two
                // listeners registering "login" lead to only one registerNotification2 call.
                if (!registeredEvents.contains(typeName)) {
                    // 只有一次注册
                    registerNotification2(typeName, this);
                    registeredEvents.add(typeName);
                }
            } else if (MSG_CANCEL_EVENT.equals(msgName)) { // 反注册监听，加Log输出

                Log.d("NativeOnEvent", "反注册监听 eventId = " + typeName);

                if (listeners != null) {
                    listeners.remove(listener);
                    // Unsubscribes only when the last listener leaves. The empty list stays in the
                    // map and is reused by a later register.
                    if (listeners.isEmpty()) {
                        registeredEvents.remove(typeName); // 非重复注册，因此直接remove即可
                        unregisterNotification2(typeName, this);
                    }
                }
            } else if (MSG_TRIGGER_EVENT.equals(msgName)) {
                // Trigger does not require any listener for this type, only a non-null listener on
                // the message itself.
                sendNotification(typeName, message);
            }
        }
    }

    @Override
    public void onNotify(Notification notification) {
        super.onNotify(notification);
        ArrayList<IResultListener> listeners = listenersByEvent.get(notification.name);
        if (listeners != null) {
            for (IResultListener listener : listeners) {
                // The same extras Bundle is handed to every listener, with type set to the
                // notification name, for example type=login; extras must be non-null.
                notification.extras.putString(KEY_TYPE, notification.name);
                listener.onResult(notification.extras);
            }
        }
    }
}
