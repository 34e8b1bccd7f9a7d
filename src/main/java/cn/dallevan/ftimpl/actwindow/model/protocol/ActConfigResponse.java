package cn.dallevan.ftimpl.actwindow.model.protocol;

import com.google.gson.JsonObject;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.actwindow.model.ActWindowInfo;
import cn.dallevan.ftimpl.protocol.BaseResponse;

/**
 * windows.config.check 的响应，data 即活动窗口配置
 */
public class ActConfigResponse extends BaseResponse {

    private ActWindowInfo actWindowInfo;

    @Override
    protected boolean parseData(JsonObject response) {
        actWindowInfo = GsonUtil.gson().fromJson(response, ActWindowInfo.class);
        return actWindowInfo != null;
    }

    public ActWindowInfo getActWindowInfo() {
        return actWindowInfo;
    }
}
