/*
 * Holds one call request built from a JSON object sent by page script: the target bridge name, the
 * method name, and the argument text. The arguments are parsed again into a JSONObject on every
 * getArgsJson call, and the callback id is read from inside those arguments, not from the top
 * level.
 */
package cn.brivovia.uikit.webview.bridge;

import cn.brivovia.library.stat.log.NGLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeMessage {

    private static final NGLog LOG = NGLog.getLogger(BridgeMessage.class.getName());

    public static final String KEY_CLZ = "clz";
    public static final String KEY_METHOD = "method";
    public static final String KEY_ARGS = "args";
    public static final String KEY_CALLBACK_ID = "callbackId";

    public static final String EMPTY_JSON = "{}";

    public String clz;
    public String method;
    /**
     * Raw JSON text of the arguments; stays null when the request has no args key.
     */
    public String args;

    public String getClz() {
        return clz;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Returns a new object on each call. Null, malformed or non-object text gives an empty object,
     * so callers never receive null.
     */
    public JSONObject getArgsJson() {
        JSONObject jsonArgs;
        try {
            jsonArgs = new JSONObject(args);
        } catch (Exception e) {
            jsonArgs = new JSONObject();
        }
        return jsonArgs;
    }

    public String getCallbackId() {
        return BridgeUtils.getStringOrDefault(getArgsJson(), KEY_CALLBACK_ID, "");
    }

    public BridgeMessage() {
    }

    public BridgeMessage(JSONObject json) {
        try {
            // get throws when clz or method is missing; the catch then leaves the remaining fields
            // null.
            clz = json.get(KEY_CLZ).toString();
            method = json.get(KEY_METHOD).toString();
            if (json.has(KEY_ARGS)) {
                args = json.getString(KEY_ARGS);
            }
        } catch (JSONException e) {
            LOG.error(e);
        }
    }

}
