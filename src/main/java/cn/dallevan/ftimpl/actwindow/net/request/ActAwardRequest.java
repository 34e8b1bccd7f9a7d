package cn.dallevan.ftimpl.actwindow.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.actwindow.model.protocol.ActivityParams;

/**
 * windows.act.award 的请求体：活动参数加上规则ID和奖励ID
 */
public class ActAwardRequest extends ActivityParams {

    public static final String ACTIVE_RULE_ID_KEY = "activeRuleId";
    public static final String AWARD_ID_KEY = "awardId";

    @Expose
    @SerializedName(ACTIVE_RULE_ID_KEY)
    private int activeRuleId;

    @Expose
    @SerializedName(AWARD_ID_KEY)
    private long awardId;

    @Override
    public void init(SDKParams data) {
        super.init(data);
        this.activeRuleId = SDKParams.get(data, ACTIVE_RULE_ID_KEY, 0);
        this.awardId = SDKParams.get(data, AWARD_ID_KEY, 0L);
    }
}
