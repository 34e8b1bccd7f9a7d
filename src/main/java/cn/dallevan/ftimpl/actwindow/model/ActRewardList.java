package cn.dallevan.ftimpl.actwindow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一档奖励(列表的一行)：若干奖励物品加领取按钮
 */
public class ActRewardList {
    /**
     * 可领取
     */
    public static final int STATE_CLAIMABLE = 1;

    @Expose
    @SerializedName("ruleId")
    public int ruleId;
    @Expose
    @SerializedName("awardId")
    public long awardId;
    @Expose
    @SerializedName("state")
    public int state;
    @Expose
    @SerializedName("buttonText")
    public String buttonText;
    @Expose
    @SerializedName("tips")
    public String tips;
    @Expose
    @SerializedName("rewards")
    public List<ActRewardItem> rewards;

    public int getRewardCount() {
        return rewards != null ? rewards.size() : 0;
    }

    public ActRewardItem getRewardItem(int index) {
        return rewards.get(index);
    }
}
