package cn.brivovia.uikit.multitabview;

import android.content.Context;

import cn.brivovia.library.mvp.BasePresenter;
import cn.brivovia.library.mvp.BaseView;

/**
 * One tab of an IMultiTabView; T is the view that does the tab's work.
 */
public interface ITabView<T> extends BaseView<BasePresenter> {

    T getCoreView();

    /**
     * Builds the tab for a position of the tab list.
     */
    interface Factory<T> {
        T create(Context context, int position, int type);
    }
}
