/*
 * Turns a raw push message into a module name plus module data and fans it out to the observers
 * registered for that module. One lazily built instance registers PushMsgObserver for four module
 * keys in its constructor. handleMessage decodes three nested JSON layers, reports the receipt and
 * its type to AgooStat, then calls dispatchMessage. The observer map is written only during
 * construction, since its only writer, registerObservers, is private and called only from the
 * constructor.
 */
package com.alibaba.game.assistant.accs;

import android.text.TextUtils;
import android.util.Log;

import cn.brivovia.library.stat.AgooStat;
import cn.brivovia.library.stat.log.NGLog;

import com.alibaba.game.assistant.notification.PushMsgObserver;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AgooMessageDispatcher {

    public static final String AGOO_PUSH_ACTION = "com.selberix.kuang.kybc.selberix.agoopush";
    public static final String KEY_COMMAND = "command";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String COMMAND_REGISTERED = "registered";
    public static final String COMMAND_UNREGISTERED = "unregistered";
    public static final String COMMAND_MESSAGE = "message";
    public static final String COMMAND_ERROR = "error";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_MSG_SOURCE = "msg_source";
    public static final String KEY_TASK_ID = "task_id";
    public static final String KEY_MSG_ID = "msg_id";
    public static final String KEY_ERROR_ID = "error_id";

    private static final String KEY_TEXT = "text";
    private static final String KEY_MODULE = "module";
    private static final String KEY_MODULE_DATA = "moduleData";
    private static final String KEY_TYPE = "type";

    /**
     * Maps each module key to its observers in registration order, and each list holds a given
     * observer at most once.
     */
    private HashMap<String, ArrayList<IAgooMsgObserver>> observers = new HashMap<String, ArrayList<IAgooMsgObserver>>();

    private static final NGLog LOG = NGLog.getLogger(AgooMessageDispatcher.class.getName());

    private AgooMessageDispatcher() {
        // Each of these keys maps to the same PushMsgObserver instance.
        String[] groupFeatures = {"OP", "US", "ST", "MB"};
        registerObservers(groupFeatures, PushMsgObserver.getInstance());
    }

    /**
     * The holder class delays building the instance until getInstance first touches it, and class
     * initialization makes that construction happen once.
     */
    private static class InstanceHolder {
        private static final AgooMessageDispatcher INSTANCE = new AgooMessageDispatcher();
    }


    public static final AgooMessageDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void handleMessage(String msgText, String msgSource, String taskId, String msgId) {
        if (TextUtils.isEmpty(msgText)) {
            AgooStat.reportAgooError("ERROR_EMPTY", "empty");
            return;
        }
        try {
            // There are three layers: msgText is an object whose text field is itself a JSON
            // string holding module and moduleData, and moduleData is parsed again for type. For
            // example, {"text":"{\"module\":\"OP\",\"moduleData\":{\"type\":\"t\"}}"} yields
            // module OP and type t.
            JSONObject rootObj = new JSONObject(msgText);
            // A missing text field gives an empty string, which the next parse rejects with a
            // JSONException, so the message ends in the ERROR_JSON report.
            String text = rootObj.optString(KEY_TEXT);
            JSONObject obj = new JSONObject(text);
            String module = obj.has(KEY_MODULE) ? obj.optString(KEY_MODULE) : null;
            // optString returns a nested JSON object as its string form, so moduleData may arrive
            // either as a string or as an object.
            String moduleData = obj.has(KEY_MODULE_DATA) ? obj.optString(KEY_MODULE_DATA) : null;
            JSONObject subObj = new JSONObject(moduleData);
            String type = subObj.has(KEY_TYPE) ? subObj.optString(KEY_TYPE) : null;
            // The receipt is reported before dispatch, so it is counted even when no observer is
            // registered for the module.
            AgooStat.reportReceive(module, type, msgSource, taskId, msgId);
            dispatchMessage(module, moduleData);
        } catch (JSONException e) {
            LOG.warn(e);
            AgooStat.reportAgooError("ERROR_JSON", e.getMessage());
        }
    }

    /**
     * 消息分发:把消息转发到对应的feature
     *
     * @param module 消息所属feature
     * @param msg    消息摘要信息
     */
    private void dispatchMessage(String module, String msg) {
        // An empty module or empty data ends here without a report, and a module with no
        // registered list is dropped.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(msg)) {
            return;
        }

        Log.i("tbpush","dispatchMessage");

        ArrayList<IAgooMsgObserver> observer = observers.get(module);
        if (observer != null) {
            for (int i = 0; i < observer.size(); ++i) {
                observer.get(i).onMessage(module, msg);
            }
        }
    }

    /**
     * 观察者注册
     *
     * @param groupFeatures feature名称列表
     * @param observer      观察者
     */
    private void registerObservers(String[] groupFeatures, IAgooMsgObserver observer) {
        if (groupFeatures == null || observer == null) {
            return;
        }

        for (int i = 0; i < groupFeatures.length; ++i) {
            if (observers.containsKey(groupFeatures[i])) {
                ArrayList<IAgooMsgObserver> list = observers.get(groupFeatures[i]);
                if (list != null && !list.contains(observer)) {
                    list.add(observer);
                }
            } else {
                ArrayList<IAgooMsgObserver> list = new ArrayList<IAgooMsgObserver>();
                list.add(observer);
                observers.put(groupFeatures[i], list);
            }
        }
    }
}
