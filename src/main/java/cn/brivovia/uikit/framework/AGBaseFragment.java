package cn.brivovia.uikit.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.framework.ui.BaseFragment;

/**
 * Framework page built from one layout: the layout is inflated into mRootView, then afterCreated
 * runs, so subclasses can look up their views there with $(id).
 */
public abstract class AGBaseFragment extends BaseFragment {

    protected View mRootView;

    protected abstract int getFragmentLayoutId();

    protected abstract void afterCreated(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getFragmentLayoutId(), container, false);
        afterCreated(savedInstanceState);
        return mRootView;
    }

    /**
     * The view with this id in the page layout, or null when there is none or no view yet.
     */
    protected View $(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }
}
