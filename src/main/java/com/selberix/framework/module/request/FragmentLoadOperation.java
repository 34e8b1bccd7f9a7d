package com.selberix.framework.module.request;

import com.selberix.framework.basic.ILoadFragmentListener;

public class FragmentLoadOperation extends LaunchRequest {

    private final String className;
    private final ILoadFragmentListener listener;

    public FragmentLoadOperation(String className, ILoadFragmentListener listener) {
        setEnabled(true);
        this.className = className;
        this.listener = listener;
    }

    public String getClassName() {
        return className;
    }

    public ILoadFragmentListener getArgs() {
        return listener;
    }

    @Override
    public String getModuleId() {
        return className;
    }
}
