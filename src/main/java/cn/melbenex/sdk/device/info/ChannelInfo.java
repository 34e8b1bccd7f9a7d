/*
 * Stores the channel and sub-channel ids in static fields, set by `init` from an `InitParam`. They
 * are read through the getters, through `toJson` under keys "ch" and "subCh", and by
 * `DeviceInfo.DeviceDetail`, which copies the sub-channel id when it is built.
 */
package cn.melbenex.sdk.device.info;

import android.content.Context;
import android.text.TextUtils;

import cn.melbenex.sdk.export.InitParam;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInfo {

    public static final String KEY_CHANNEL = "ch";
    public static final String KEY_SUB_CHANNEL = "subCh";

    /**
     * 渠道id
     */
    private static String channelId = "";
    /**
     * 子渠道id
     */
    private static String subChannelId = "";

    public static String getChannelId() {
        return channelId;
    }

    public static String getSubChannelId() {
        return subChannelId;
    }

    /**
     * A null `context` aborts as well as a null `param`, although `context` is not otherwise used.
     * Only non-empty values overwrite, and there is no "empty" sentinel here, so once a channel id
     * is set it cannot be cleared.
     */
    public static void init(Context context, InitParam param) {
        if (context == null) {
            ErrorLogger.log("ChannelInfo", "context is null");
            return;
        }
        if (param == null) {
            ErrorLogger.log("ChannelInfo", "InitParam is null");
            return;
        } else {
            if (!TextUtils.isEmpty(param.channelId)) {
                channelId = param.channelId;
            }
            if (!TextUtils.isEmpty(param.subChannelId)) {
                subChannelId = param.subChannelId;
            }
        }
    }

    /**
     * Reads the static values at call time, so it reflects later `init` calls.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put(KEY_CHANNEL, getChannelId());
            jsonObject.put(KEY_SUB_CHANNEL, getSubChannelId());

        } catch (
                JSONException e) {
        }
        return jsonObject;
    }
}
