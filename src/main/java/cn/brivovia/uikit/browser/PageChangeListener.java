package cn.brivovia.uikit.browser;

import android.support.v4.view.ViewPager;

/**
 * Swiping to another page selects its tab.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final BrowserFragment fragment;

    PageChangeListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.selectTabView(position);
    }
}
