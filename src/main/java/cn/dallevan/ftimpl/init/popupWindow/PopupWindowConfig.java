package cn.dallevan.ftimpl.init.popupWindow;

import java.util.Map;

/**
 * 平台弹窗配置 (popupConfigList 的一项)：id、页面地址、最多显示次数、附加到地址上的参数
 */
public class PopupWindowConfig {
    private String id;
    private String url;
    private int showTimes;
    private Map<String, String> params;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
