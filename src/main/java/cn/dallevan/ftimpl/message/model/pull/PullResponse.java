/*
 * Response for the message pull. parseData maps the JSON body into ResponseBody2 with the shared
 * Gson instance, keeping the server time and message list, and reports failure when Gson yields
 * null.
 */
package cn.dallevan.ftimpl.message.model.pull;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.message.model.ServerMsg;
import cn.dallevan.ftimpl.protocol.BaseResponse;

import java.util.List;

public class PullResponse extends BaseResponse {


    public static class ResponseBody2 {

        @Expose
        @SerializedName("serverTime")
        public long serverTime = 0;
        /**
         * Null when the body has no msgs key, and MsgPuller forwards it unchanged.
         */
        @Expose
        @SerializedName("msgs")
        public List<ServerMsg> msgs;
    }

    public ResponseBody2 data;

    @Override
    protected boolean parseData(JsonObject obj) {
        data = GsonUtil.gson().fromJson(obj, ResponseBody2.class);
        return data != null;
    }
}
