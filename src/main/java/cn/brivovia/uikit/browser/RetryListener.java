package cn.brivovia.uikit.browser;

import cn.brivovia.uikit.ngstateview.NGStateView;

/**
 * Retry on the error view reloads the tab's page.
 */
class RetryListener implements NGStateView.OnRetryListener {
    final BrowserTab tab;

    RetryListener(BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public void onRetry() {
        tab.reload();
    }
}
