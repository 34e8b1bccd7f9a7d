package cn.brivovia.uikit.multitabview;

import cn.brivovia.library.mvp.BasePresenter;
import cn.brivovia.library.mvp.BaseView;

/**
 * A set of tabs of type T, one of them selected.
 */
public interface IMultiTabView<T> extends BaseView<BasePresenter> {

    void setTabViewFactory(ITabView.Factory<T> factory);

    ITabView.Factory<T> getTabViewFactory();

    /**
     * The selected tab, or null while there is none.
     */
    T currentSelected();

    void addTabView(ITabView tabView);

    void addTabView(int position, ITabView tabView);

    void selectTabView(int position);

    void selectTabView(ITabView tabView);

    void closeTabView(int position);

    void closeTabView(ITabView tabView);

    void setOnSelectedTabViewListener(OnSelectedTabViewListener listener);

    void onDestroy();

    interface OnSelectedTabViewListener {
        void onSelectedTabView(ITabView tabView, int position);
    }
}
