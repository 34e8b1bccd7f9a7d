/*
 * Fragment whose whole view is a ViewPager built in code, with pages from the abstract count, item
 * and title methods through a ViewPagerAdapter on the child fragment manager. The pager is created
 * once and reused when the view is recreated.
 */
package com.selberix.framework.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.ViewCompat;

/**
 * 内容为ViewPager的Fragment
 */
public abstract class BaseViewPagerFragment extends BaseFragment {
    private static final int DEFAULT_PAGE_LIMIT = 1;

    protected ViewPager mViewPager;

    /**
     * 返回页面数量
     */
    public abstract int getCount();

    public abstract BaseFragment getItem(int position);

    public abstract CharSequence getPageTitle(int position);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mViewPager == null) {
            initViewPager(inflater);
        } else {
            // Reuses the pager from an earlier view; it is detached from its old parent first,
            // since a view can have only one parent.
            ViewGroup parent = (ViewGroup) mViewPager.getParent();
            if (parent != null) {
                parent.removeView(mViewPager);
            }
        }
        return mViewPager;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setClickable(true);
    }

    private View initViewPager(LayoutInflater inflater) {
        mViewPager = createViewPager(inflater);
        ViewPagerAdapter adapter = new ViewPagerAdapter(this, getChildFragmentManager());
        mViewPager.setAdapter(adapter);

        return mViewPager;
    }

    public ViewPager createViewPager(LayoutInflater inflater) {
        ViewPager viewPager = new ViewPager(inflater.getContext());
        // A generated id gives the code-built pager an id of its own, which a layout would
        // otherwise supply.
        viewPager.setId(ViewCompat.generateViewId());

        return viewPager;
    }

    /**
     * 是否始终保留ViewPager中的所有页面
     */
    public void setAlwaysKeepPager(boolean alwaysKeepPager) {
        // Works only after onCreateView has created the pager. With 5 pages the limit becomes 5,
        // so every page is kept; otherwise only 1 page stays on each side of the current one.
        if (alwaysKeepPager) {
            mViewPager.setOffscreenPageLimit(getCount());
        } else {
            mViewPager.setOffscreenPageLimit(DEFAULT_PAGE_LIMIT);
        }
    }
}
