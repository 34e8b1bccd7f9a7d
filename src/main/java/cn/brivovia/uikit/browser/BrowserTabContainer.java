package cn.brivovia.uikit.browser;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * The pager that holds the browser tabs, one page per tab.
 */
public class BrowserTabContainer extends ViewPager {

    public BrowserTabContainer(Context context) {
        super(context);
    }
}
