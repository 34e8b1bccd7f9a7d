package cn.brivovia.uikit.browser;

import android.os.Bundle;

import java.util.List;

/**
 * Arguments of a browser page: the tabs to open, under the key "tabParam".
 */
public class BrowserParam {

    public static final String KEY_TAB_PARAM = "tabParam";

    private List<TabParam> tabParams;

    /**
     * A missing bundle or key gives no tabs.
     */
    public static BrowserParam parse(Bundle args) {
        BrowserParam param = new BrowserParam();
        if (args != null) {
            args.setClassLoader(TabParam.class.getClassLoader());
            param.tabParams = args.getParcelableArrayList(KEY_TAB_PARAM);
        }
        return param;
    }

    public List<TabParam> getTabParams() {
        return tabParams;
    }

    public int getTabCount() {
        return tabParams == null ? 0 : tabParams.size();
    }
}
