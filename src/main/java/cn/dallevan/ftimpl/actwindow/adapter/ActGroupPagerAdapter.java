/*
 * Supplies one ActWindowView page per group, cached by position so a page that leaves and
 * re-enters the pager reuses the same view object. Each time a page is instantiated it is re-added
 * to the container and rebound, with the highlight value for the matching position or 0 for the
 * others. setPrimaryItem keeps selectedPosition so that only the newly primary page is activated
 * and the previously primary one is deactivated. releaseViews calls release on every cached view.
 */
package cn.dallevan.ftimpl.actwindow.adapter;

import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import cn.dallevan.ftimpl.actwindow.model.ActWindowData;
import cn.dallevan.ftimpl.actwindow.widget.ActWindowView;
import cn.dallevan.ftimpl.actwindow.widget.tab.TabPagerAdapter;

import java.util.List;

public class ActGroupPagerAdapter extends TabPagerAdapter {
    private List<ActWindowData> groups;
    /**
     * Entries are added per position and never removed, so views outlive destroyItem.
     */
    private SparseArray<ActWindowView> viewCache = new SparseArray<>();
    /**
     * first is the page index to highlight; second is what that page receives in bindData.
     */
    private Pair<Integer, Integer> highlight;
    /**
     * -1 means no page has been primary yet.
     */
    private int selectedPosition = -1;

    public ActGroupPagerAdapter(List<ActWindowData> groups, Pair<Integer, Integer> highlight) {
        this.groups = groups;
        this.highlight = highlight;
    }

    @Override
    public int getCount() {
        return groups != null ? groups.size():0;
    }

    public ActWindowData getItem(int position) {
        return groups != null ? groups.get(position) : null;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key object returned by instantiateItem is the view itself.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ActWindowView actWindowView = viewCache.get(position);
        if (actWindowView == null) {
            actWindowView = new ActWindowView(container.getContext());
            viewCache.put(position, actWindowView);
        }
        // destroyItem detached the cached view, so it has no parent when it is added back here.
        container.addView(actWindowView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Example: highlight (2, 5) binds page 2 with 5 and all other pages with 0, on every
        // instantiation.
        actWindowView.bindData(groups.get(position), highlight.first == position ? highlight.second : 0);
        return actWindowView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the cache keeps it for reuse.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ActWindowData data = groups.get(position);
        return data != null ? data.title : "";
    }

    /**
     * Releases views but leaves them in the cache.
     */
    public void releaseViews() {
        for (int i=0;i<viewCache.size();i++) {
            ActWindowView actWindowView = viewCache.valueAt(i);
            if (actWindowView != null) {
                actWindowView.release();
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager may repeat calls for the same position; this guard toggles only on a change.
        // Example: selected 0, now 1: page 1 activated, page 0 deactivated, selectedPosition
        // becomes 1.
        if (selectedPosition != position) {
            if (object instanceof ActWindowView) {
                ((ActWindowView) object).setActive(true);
            }

            if(selectedPosition>=0){
                ActWindowView currentItem = viewCache.get(selectedPosition);
                if(currentItem!=null){  // 之前选中的，取消激活
                    currentItem.setActive(false);
                }
            }
        }

        selectedPosition = position;
    }
}
