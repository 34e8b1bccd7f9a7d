package cn.dallevan.ftimpl.actwindow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 活动窗口里的一组活动(一页)，包含若干规则
 */
public class ActWindowData {
    @Expose
    @SerializedName("startTime")
    public long startTime;
    @Expose
    @SerializedName("endTime")
    public long endTime;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("rules")
    public List<ActRule> rules;
}
