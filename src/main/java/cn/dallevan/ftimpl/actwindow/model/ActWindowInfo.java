package cn.dallevan.ftimpl.actwindow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * windows.config.check 返回的活动窗口配置
 */
public class ActWindowInfo {
    @Expose
    @SerializedName("actList")
    public List<ActWindowData> actList;

    /**
     * Copies the group list and each group's rule list, so removing items from the copy leaves
     * this info untouched. The rule objects themselves are shared.
     */
    public ActWindowInfo copy() {
        ActWindowInfo info = new ActWindowInfo();
        if (actList != null) {
            info.actList = new ArrayList<ActWindowData>(actList.size());
            for (ActWindowData data : actList) {
                ActWindowData d = null;
                if (data != null) {
                    d = new ActWindowData();
                    d.startTime = data.startTime;
                    d.endTime = data.endTime;
                    d.title = data.title;
                    d.rules = data.rules != null ? new ArrayList<ActRule>(data.rules) : null;
                }
                info.actList.add(d);
            }
        }
        return info;
    }
}
