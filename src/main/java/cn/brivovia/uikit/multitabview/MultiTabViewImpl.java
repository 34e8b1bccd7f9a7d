package cn.brivovia.uikit.multitabview;

import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.library.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tab list and the selection. The first tab added becomes the selected one; every
 * selection is reported to the listener.
 */
public class MultiTabViewImpl<T> implements IMultiTabView<T> {

    private final List<ITabView> tabs = new ArrayList<>();
    private int selected = -1;
    private ITabView.Factory<T> factory;
    private OnSelectedTabViewListener listener;
    private BasePresenter presenter;

    @Override
    public void setTabViewFactory(ITabView.Factory<T> factory) {
        this.factory = factory;
    }

    @Override
    public ITabView.Factory<T> getTabViewFactory() {
        return factory;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T currentSelected() {
        return selected >= 0 && selected < tabs.size() ? (T) tabs.get(selected) : null;
    }

    @Override
    public void addTabView(ITabView tabView) {
        addTabView(tabs.size(), tabView);
    }

    @Override
    public void addTabView(int position, ITabView tabView) {
        tabs.add(position, tabView);
        if (selected < 0) {
            selectTabView(position);
        } else if (position <= selected) {
            selected++;
        }
    }

    @Override
    public void selectTabView(int position) {
        if (position >= 0 && position < tabs.size()) {
            selected = position;
            if (listener != null) {
                listener.onSelectedTabView(tabs.get(position), position);
            }
        }
    }

    @Override
    public void selectTabView(ITabView tabView) {
        selectTabView(tabs.indexOf(tabView));
    }

    @Override
    public void closeTabView(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        ITabView tabView = tabs.remove(position);
        if (tabView instanceof View && ((View) tabView).getParent() instanceof ViewGroup) {
            ((ViewGroup) ((View) tabView).getParent()).removeView((View) tabView);
        }
        if (position < selected) {
            selected--;
        } else if (position == selected) {
            // the tab before the closed one takes over, or the new first tab
            selected = -1;
            selectTabView(Math.max(0, position - 1));
        }
    }

    @Override
    public void closeTabView(ITabView tabView) {
        closeTabView(tabs.indexOf(tabView));
    }

    @Override
    public void setOnSelectedTabViewListener(OnSelectedTabViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        tabs.clear();
        selected = -1;
        listener = null;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public boolean isActive() {
        return selected >= 0;
    }
}
