package cn.dallevan.ftimpl.actwindow.model.protocol;

import com.google.gson.JsonObject;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.actwindow.model.ActFetchResult;
import cn.dallevan.ftimpl.protocol.BaseResponse;

/**
 * windows.act.fetch 的响应，data 即活动内容
 */
public class ActFetchResponse extends BaseResponse {

    private ActFetchResult result;

    @Override
    protected boolean parseData(JsonObject response) {
        result = GsonUtil.gson().fromJson(response, ActFetchResult.class);
        return result != null;
    }

    public ActFetchResult getResult() {
        return result;
    }
}
