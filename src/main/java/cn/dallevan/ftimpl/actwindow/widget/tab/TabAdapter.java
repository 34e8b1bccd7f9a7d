/*
 * Supplies a tab count and each position's title, icon and background.
 */
package cn.dallevan.ftimpl.actwindow.widget.tab;

/**
 * Tab Pager Adapter
 */
public interface TabAdapter {

    int getCount();

    ITabView.TabTitle getTitle(int position);

    ITabView.TabIcon getIcon(int position);

    int getBackground(int position);
}
