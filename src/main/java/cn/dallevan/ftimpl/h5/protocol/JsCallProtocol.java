/*
 * Parses the JSON array a page sends across the bridge into JsCallMessage objects, one per array
 * element, each holding a callback id, a message name and an args object. The outer constructor
 * does all parsing up front, and getMessages hands back the list. Invalid input is logged rather
 * than thrown, so callers can receive an empty or partial list.
 */
package cn.dallevan.ftimpl.h5.protocol;

import cn.dallevan.base.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js调用Java的协议
 *
 */
public class JsCallProtocol {

    private final String logTag = getClass().getSimpleName();

    /**
     * getMessages returns this same list, so changes made by callers are seen here.
     */
    private List<JsCallMessage> messages = new ArrayList<>();

    /**
     * 解析JSON:<br>
     * [<br>
     *     {<br>
     *         "callbackId": 1,<br>
     *         "message": "getRoleData",<br>
     *         "args": {<br>
     *             "a":1,<br>
     *             "b": [1, 2, 3],<br>
     *             "c": {<br>
     *                 "d": 1<br>
     *             }<br>
     *         }<br>
     *     },<br>
     *     {<br>
     *        "callbackId": 2,<br>
     *         "message": "getUserInfo",<br>
     *         "args": {<br>
     *             "a":1,<br>
     *             "b": [1, 2, 3],<br>
     *             "c": {<br>
     *                 "d": 1<br>
     *             }<br>
     *          }<br>
     *      }
     *  ]
     */
    public JsCallProtocol(String jsMessage) {
        try {
            JSONArray jsonArray = new JSONArray(jsMessage);
            int jsonArrayLength = jsonArray.length();
            for (int i = 0; i < jsonArrayLength; i++) {
                // A non-object element throws JSONException and stops the loop; messages added
                // before it stay in the list, e.g. [obj, 5, obj] yields one message.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each element is serialized again and parsed by JsCallMessage, which does the
                // field extraction.
                JsCallMessage message = new JsCallMessage(jsonObject.toString());
                messages.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogHelper.d(logTag, "JSCallJavaProtocol转换异常");
        }
    }

    public List<JsCallMessage> getMessages() {
        return messages;
    }

    /**
     * 内部类
     * Js调用的消息协议
     */
    public class JsCallMessage {

        /**
         *  {
         *      "callbackId": 1,
         *      "message": "getRoleInfo",
         *      "args": {
         *          "a":1,
         *          "b": [1, 2, 3],
         *          "c": {
         *              "d": 1
         *          }
         *      }
         *  }
         *
         * callbackId可能为空
         */
        public JsCallMessage(String message) {
            // A string that is not a JSON object leaves every field at its default: message null,
            // args null, callbackId 0.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                this.message = jsonObject.optString("message", "");
                // args is null when the key is missing or not an object, which is why handlers
                // check getArgs for null.
                this.args = jsonObject.optJSONObject("args");
                // Without a callbackId the field keeps its int default of 0, so it cannot be told
                // apart from an explicit 0.
                if(jsonObject.has("callbackId")){
                    this.callbackId = jsonObject.optInt("callbackId");
                }
            }
        }

        private int callbackId;
        private String message;
        private JSONObject args;

        public String getMessage() {
            return message;
        }

        public JSONObject getArgs() {
            return args;
        }

        public int getCallbackId() {
            return callbackId;
        }

        @Override
        public String toString() {
            return "JSCallJavaProtocol{" +
                    "TAG='" + logTag + '\'' +
                    ", message='" + message + '\'' +
                    ", args=" + args +
                    ", callbackId=" + callbackId +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Messages are appended with no separator between them, so the result is not JSON.
        StringBuffer jsonMessage = new StringBuffer("");
        for (int i =0; i < messages.size(); i++) {
            jsonMessage.append(messages.get(i).toString());
        }
        return jsonMessage.toString();
    }
}
