package cn.brivovia.uikit.multitabview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.library.mvp.adapter.BaseListModel;

/**
 * One pager page per item of the model; the page views come from the item view factory.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final BaseListModel model;
    private final ItemViewFactory factory;

    public ViewPagerAdapter(BaseListModel model, ItemViewFactory factory) {
        this.model = model;
        this.factory = factory;
    }

    @Override
    public int getCount() {
        return model.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = factory.getItemView(container.getContext(), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
