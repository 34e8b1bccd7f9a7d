package cn.dallevan.ftimpl.actwindow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 单个奖励物品
 */
public class ActRewardItem {
    @Expose
    @SerializedName("count")
    public int count;
    @Expose
    @SerializedName("iconUrl")
    public String iconUrl;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("description")
    public String description;
}
