package cn.dallevan.ftimpl.actwindow.widget.tab;

import android.support.v4.view.PagerAdapter;

/**
 * Base of the pager adapters whose pages are paired with tabs.
 */
public abstract class TabPagerAdapter extends PagerAdapter {
}
