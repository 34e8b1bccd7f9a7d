package cn.brivovia.uikit.browser;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull to refresh reloads the tab's page.
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final BrowserTab tab;

    RefreshListener(BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public void onRefresh() {
        tab.reload();
    }
}
