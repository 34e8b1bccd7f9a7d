/*
 * Supplies one tab page per ActRule, choosing the view subclass from the rule's type and url the
 * first time a position is shown and caching it by position. Every instantiation re-adds the
 * cached view and passes it the rule through setData. setPrimaryItem tracks the primary position,
 * activating the new page and deactivating the previous one. setCurrentActive lets a caller toggle
 * only the current page, and releaseViews resets every cached view.
 */
package cn.dallevan.ftimpl.actwindow.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import cn.dallevan.ftimpl.actwindow.model.ActRule;
import cn.dallevan.ftimpl.actwindow.widget.ActAnnounceView;
import cn.dallevan.ftimpl.actwindow.widget.ActBaseView;
import cn.dallevan.ftimpl.actwindow.widget.ActContentView;
import cn.dallevan.ftimpl.actwindow.widget.WebViewWidget;
import cn.dallevan.ftimpl.actwindow.widget.tab.TabPagerAdapter;

import java.util.List;

public class ActTabPagerAdapter extends TabPagerAdapter {
    private List<ActRule> tabs;
    /**
     * Keyed by position and never cleared, so each position keeps the view class chosen at first
     * creation.
     */
    private SparseArray<ActBaseView> viewCache = new SparseArray<>();
    private int selectedPosition = -1;

    public ActTabPagerAdapter(List<ActRule> tabs) {
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs != null ? tabs.size():0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ActBaseView itemView = viewCache.get(position);
        // The rule may be null; a null rule falls through to a plain ActBaseView and is still
        // passed to setData.
        ActRule rule = tabs.get(position);
        if (itemView == null) {
            // For "native" rules, "welfare" is tested before "notice": a url containing both
            // yields ActContentView, a url containing only "notice" yields ActAnnounceView, and
            // any other or empty url yields ActContentView.
            if(rule!=null && "native".equals(rule.type)){
                if(!TextUtils.isEmpty(rule.url) && rule.url.contains("welfare")){
                    itemView = new ActContentView(container.getContext());
                }else if(!TextUtils.isEmpty(rule.url) && rule.url.contains("notice")){
                    itemView = new ActAnnounceView(container.getContext());
                }else{
                    itemView = new ActContentView(container.getContext());
                }
            }else if(rule!=null && "webview".equals(rule.type)){
                itemView = new WebViewWidget(container.getContext());
            }else{
                itemView = new ActBaseView(container.getContext());
            }

            // A later rule at the same position with a different type reuses this view and only
            // reaches it through setData.
            viewCache.put(position,itemView);
        }
        container.addView(itemView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs on every instantiation, so a returning page is refreshed with the current rule.
        itemView.setData(rule);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ActRule data = tabs.get(position);
        // A null rule gives an empty title.
        return data != null ? data.title : "";
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Same transition logic as the group adapter: activate the new primary page, then
        // deactivate the cached view at the old position.
        if (selectedPosition != position) {
            if (object instanceof ActBaseView) {
                ((ActBaseView) object).setActive(true);
            }

            if(selectedPosition>=0){
                ActBaseView currentItem = viewCache.get(selectedPosition);
                if(currentItem!=null){  // 之前选中的，取消激活
                    currentItem.setActive(false);
                }
            }
        }

        selectedPosition = position;
    }

    /**
     * 获取对应位置的Tab数据项
     */
    public ActRule getItem(int position) {
        return tabs != null ? tabs.get(position) : null;
    }

    /**
     * Calls reset rather than release; the views stay cached and reusable.
     */
    public void releaseViews() {
        for (int i=0;i<viewCache.size();i++) {
            ActBaseView itemView = viewCache.valueAt(i);
            if (itemView != null) {
                itemView.reset();
            }
        }
    }

    /**
     * 设置当前选中Item是否激活展示
     */
    public void setCurrentActive(boolean isActive) {
        // Does nothing until some page has been primary.
        if(selectedPosition>=0){
            ActBaseView currentItem = viewCache.get(selectedPosition);
            if(currentItem!=null){
                currentItem.setActive(isActive);
            }
        }
    }

}
