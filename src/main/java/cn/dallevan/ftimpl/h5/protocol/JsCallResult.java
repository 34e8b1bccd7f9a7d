package cn.dallevan.ftimpl.h5.protocol;

import cn.dallevan.base.remote.RemoteResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native端返回给H5的结果, 与服务端响应同形: {"state":{"code":..,"msg":..},"data":{..}}
 */
public class JsCallResult {

    // 与服务端响应一致, 默认即成功
    private int code = RemoteResponse.CODE_SUCCESS;
    private String message = "";
    private JSONObject data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        JSONObject root = new JSONObject();
        try {
            JSONObject state = new JSONObject();
            state.put("code", code);
            state.put("msg", message);
            root.put("state", state);
            if (data != null) {
                root.put("data", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }
}
