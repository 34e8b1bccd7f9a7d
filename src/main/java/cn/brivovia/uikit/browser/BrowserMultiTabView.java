/*
 * Adds nothing to MultiTabPresenter; it only hands the view to the presenter's constructor.
 */
package cn.brivovia.uikit.browser;

import cn.brivovia.uikit.multitabview.IMultiTabView;
import cn.brivovia.uikit.multitabview.MultiTabPresenter;

public class BrowserMultiTabView extends MultiTabPresenter {
    public BrowserMultiTabView (IMultiTabView view) {
        super(view);
    }

}
