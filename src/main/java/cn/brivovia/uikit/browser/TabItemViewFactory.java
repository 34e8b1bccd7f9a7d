/*
 * Builds the view for each tab position. It reads the TabParam at that position from the list
 * model, asks the fragment's tab view factory for a BrowserTab of that tab's type, and registers
 * the tab with the fragment before returning it.
 */
package cn.brivovia.uikit.browser;

import android.content.Context;
import android.view.View;

import cn.brivovia.library.mvp.adapter.BaseListModel;
import cn.brivovia.uikit.multitabview.ITabView;
import cn.brivovia.uikit.multitabview.ItemViewFactory;

class TabItemViewFactory implements ItemViewFactory {
    final BrowserFragment fragment;
    final BaseListModel adapter;

    TabItemViewFactory(BrowserFragment fragment, BaseListModel adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public View getItemView(Context context, int position) {
        ITabView.Factory<BrowserTab> viewFactory = fragment.getTabViewFactory();
        TabParam data = (TabParam) adapter.getItem(position);
        BrowserTab tab = (BrowserTab) viewFactory.create(context, position, data.getType());
        fragment.addTabView(tab);
        return tab;
    }
}
