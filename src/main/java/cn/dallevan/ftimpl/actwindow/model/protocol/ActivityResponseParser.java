/*
 * Turns an activity award response into an ActAwardResult with the shared Gson instance and
 * accepts it only when its activityId equals ACTIVITY_ID. The getters read from that parsed
 * object, so parseData must have run before any of them is called.
 */
package cn.dallevan.ftimpl.actwindow.model.protocol;

import com.google.gson.JsonObject;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.actwindow.model.ActAwardResult;
import cn.dallevan.ftimpl.protocol.BaseResponse;

public class ActivityResponseParser extends BaseResponse {
    // 响应中应匹配的活动ID
    public static int ACTIVITY_ID = 2000000;

    private ActAwardResult data;

    /**
     * json解析的时候，使用如下整个对象去接受，这样方便解析
     *
     * @param response 回调得到的业务数据
     */
    @Override
    protected boolean parseData(JsonObject response) {
        // data is assigned before the ID check, so a rejected response still stays readable
        // through the getters.
        data = GsonUtil.gson().fromJson(response, ActAwardResult.class);
        // 只接受当前活动ID的响应
        return data.activityId == ACTIVITY_ID;
    }

    public ActAwardResult getData() {
        return data;
    }

    public int getActivityId() {
        return data.activityId;
    }

    public String getTitle() {
        return data.title;
    }
}
