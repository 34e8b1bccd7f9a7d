package cn.dallevan.ftimpl.actwindow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * windows.act.award 返回的领奖结果；state 和 message 是该档奖励的新状态和按钮文字
 */
public class ActAwardResult {
    @Expose
    @SerializedName("activityId")
    public int activityId;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("state")
    public int state;
    @Expose
    @SerializedName("message")
    public String message;
}
