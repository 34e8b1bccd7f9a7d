/*
 * Adapts a BaseViewPagerFragment to a FragmentStatePagerAdapter, passing page creation, page count
 * and titles through to it, and gives each page it creates the pager's environment before
 * returning it.
 */
package com.selberix.framework.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * BaseViewPagerFragment使用的Pager Adapter
 */
class ViewPagerAdapter extends FragmentStatePagerAdapter {

    final BaseViewPagerFragment pager;

    ViewPagerAdapter(BaseViewPagerFragment pager, FragmentManager fm) {
        super(fm);
        this.pager = pager;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = pager.getItem(position);
        // This runs on every getItem call, so a page rebuilt later also gets the pager's current
        // environment.
        fragment.setEnvironment(pager.getEnvironment());
        return fragment;
    }

    @Override
    public int getCount() {
        return pager.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pager.getPageTitle(position);
    }

}
