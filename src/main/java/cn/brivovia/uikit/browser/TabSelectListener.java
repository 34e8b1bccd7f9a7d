package cn.brivovia.uikit.browser;

import cn.brivovia.uikit.multitabview.IMultiTabView;
import cn.brivovia.uikit.multitabview.ITabView;

import java.util.List;

/**
 * A selected tab that has loaded nothing yet loads the url of its tab param.
 */
class TabSelectListener implements IMultiTabView.OnSelectedTabViewListener {
    final BrowserFragment fragment;

    TabSelectListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectedTabView(ITabView tabView, int position) {
        List<TabParam> params = fragment.mBrowserParam.getTabParams();
        if (!(tabView instanceof BrowserTab) || params == null || position >= params.size()) {
            return;
        }
        BrowserTab tab = (BrowserTab) tabView;
        if (tab.getOriginalURL() == null) {
            tab.loadUrl(params.get(position).getUrl());
        }
    }
}
