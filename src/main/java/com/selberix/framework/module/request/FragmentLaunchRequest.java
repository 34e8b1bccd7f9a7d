package com.selberix.framework.module.request;

import android.os.Bundle;

import com.selberix.framework.basic.IResultListener;

/**
 * type 1: startFragmentWithFlag (flag = addToBackStack, flags); type 2: startFragmentForResult
 * (flag = clearTop, mode, listener).
 */
public class FragmentLaunchRequest extends LaunchRequest {

    public int type;
    public String fragmentId;
    public Bundle bundle;
    public boolean flag;
    public int flags;
    public int mode;
    public IResultListener listener;

    public FragmentLaunchRequest(String fragmentId, Bundle bundle, IResultListener listener, boolean clearTop, int mode) {
        setEnabled(true);
        this.type = 2;
        this.fragmentId = fragmentId;
        this.bundle = bundle;
        this.listener = listener;
        this.flag = clearTop;
        this.mode = mode;
    }

    public FragmentLaunchRequest(String fragmentId, Bundle bundle, boolean addToBackStack, int flags) {
        setEnabled(true);
        this.type = 1;
        this.fragmentId = fragmentId;
        this.bundle = bundle;
        this.flag = addToBackStack;
        this.flags = flags;
    }

    @Override
    public String getModuleId() {
        return fragmentId;
    }
}
