package cn.brivovia.uikit.multitabview;

import cn.brivovia.library.mvp.BasePresenter;

/**
 * Presenter of an IMultiTabView. The tabs come from the view's adapter, so starting has nothing
 * to load.
 */
public class MultiTabPresenter implements BasePresenter {

    protected final IMultiTabView view;

    public MultiTabPresenter(IMultiTabView view) {
        this.view = view;
    }

    @Override
    public void start() {
    }
}
