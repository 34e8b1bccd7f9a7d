package cn.dallevan.ftimpl.actwindow.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * windows.act.fetch 返回的活动内容
 */
public class ActFetchResult {
    @Expose
    @SerializedName("activityId")
    public int activityId;
    @Expose
    @SerializedName("startTime")
    public long startTime;
    @Expose
    @SerializedName("endTime")
    public long endTime;
    @Expose
    @SerializedName("content")
    public String content;
    @Expose
    @SerializedName("rewards")
    public List<ActRewardList> rewards;

    /**
     * 没有活动内容也没有奖励
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(content) && (rewards == null || rewards.isEmpty());
    }
}
