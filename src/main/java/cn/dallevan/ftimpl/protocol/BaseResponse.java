package cn.dallevan.ftimpl.protocol;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.dallevan.base.remote.RemoteResponse;

/**
 * SDK 服务端响应基类；子类在 parseData 中解析成功时的 data，失败时的 data 由 parseExtra 读取
 * (其中可带 subCode 与 desc)。
 */
public abstract class BaseResponse extends RemoteResponse {

    private int subCode = -1;
    private String desc = "";

    @Override
    protected boolean parse(JsonObject data) {
        readSubState(data);
        return parseData(data);
    }

    protected boolean parseData(JsonObject data) {
        return true;
    }

    @Override
    protected boolean parseExtra(JsonObject extra) {
        readSubState(extra);
        return true;
    }

    private void readSubState(JsonObject data) {
        JsonElement code = data.get("subCode");
        if (code != null && code.isJsonPrimitive()) {
            subCode = code.getAsInt();
        }
        JsonElement text = data.get("desc");
        if (text != null && text.isJsonPrimitive()) {
            desc = text.getAsString();
        }
    }

    public int subCode() {
        return subCode;
    }

    public String desc() {
        return desc;
    }

    /**
     * 失败原因: msg(code)，有子错误时再附上 subCode 与 desc；
     */
    public String composeMsg() {
        StringBuilder sb = new StringBuilder();
        sb.append(message()).append("(").append(stateCode()).append(")");
        if (subCode != -1) {
            sb.append(", subCode=").append(subCode).append(", desc=").append(desc);
        }
        return sb.toString();
    }
}
