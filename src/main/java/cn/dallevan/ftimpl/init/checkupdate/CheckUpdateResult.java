package cn.dallevan.ftimpl.init.checkupdate;

import com.google.gson.JsonObject;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.BaseResponse;

/**
 * res.game.check 响应包：data 即更新参数
 */
public class CheckUpdateResult extends BaseResponse {
    private UpdateParams updateParams;

    @Override
    protected boolean parseData(JsonObject respData) {
        updateParams = GsonUtil.gson().fromJson(respData, UpdateParams.class);
        return updateParams != null;
    }

    public UpdateParams getUpdateParams() {
        return updateParams;
    }
}
