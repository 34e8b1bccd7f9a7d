package cn.dallevan.ftimpl.actwindow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 活动窗口里的一个规则(左侧一个tab)
 */
public class ActRule {
    @Expose
    @SerializedName("startTime")
    public long startTime;
    @Expose
    @SerializedName("endTime")
    public long endTime;
    /**
     * 页面类型："native" 或 "webview"
     */
    @Expose
    @SerializedName("type")
    public String type;
    /**
     * 标签图标类型：1 最新、2 限时、3 免费、4 热门，其他无标签
     */
    @Expose
    @SerializedName("tagType")
    public int tagType;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("bizId")
    public String bizId;
    @Expose
    @SerializedName("activityId")
    public int activityId;
}
