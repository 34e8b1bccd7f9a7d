package cn.dallevan.ftimpl.protocol.result;

import com.google.gson.JsonObject;

import cn.dallevan.ftimpl.protocol.BaseResponse;

/**
 * 不做业务解析的响应：保留服务端返回的 data (成功或失败时都保留)。
 */
public class ProtocolResult extends BaseResponse {

    private JsonObject data;

    @Override
    protected boolean parseData(JsonObject data) {
        this.data = data;
        return true;
    }

    @Override
    protected boolean parseExtra(JsonObject extra) {
        super.parseExtra(extra);
        this.data = extra;
        return true;
    }

    public JsonObject getData() {
        return data;
    }
}
