package com.selberix.framework.module;

import android.content.Context;

import com.selberix.framework.basic.Framework;
import com.selberix.framework.basic.IController;
import com.selberix.framework.tools.ReflectUtils;
import com.selberix.framework.ui.BaseDialogFragment;
import com.selberix.framework.ui.BaseFragment;

/**
 * Module whose classes are part of the host app (type 1). Loading only creates its application.
 */
public class StaticModuleEntry extends BaseModuleEntry {

    @Override
    public IController loadController(String key) {
        IController controller = (IController) ReflectUtils.newInstance(key);
        if (controller != null) {
            controller.setModuleEntry(this);
        }
        return controller;
    }

    @Override
    public BaseFragment loadFragment(String className) {
        BaseFragment fragment = (BaseFragment) ReflectUtils.newInstance(className);
        if (fragment != null) {
            fragment.setModuleEntry(this);
        }
        return fragment;
    }

    @Override
    public BaseDialogFragment loadDialogFragment(String className) {
        BaseDialogFragment fragment = (BaseDialogFragment) ReflectUtils.newInstance(className);
        if (fragment != null) {
            fragment.setModuleEntry(this);
        }
        return fragment;
    }

    @Override
    protected synchronized boolean doLoad() {
        notifyLoadStart();
        if (applicationId != null && moduleEntry == null) {
            moduleEntry = (ModuleApplication) ReflectUtils.newInstance(applicationId);
            if (moduleEntry != null) {
                moduleEntry.setModuleEntry(this);
                moduleEntry.setEnvironment(Framework.getInstance().getEnvironment());
                moduleEntry.onCreate();
            }
        }
        notifyLoadFinish();
        return true;
    }

    @Override
    public boolean isNotLoad() {
        return loadState == STATE_NOT_LOADED;
    }

    @Override
    public boolean isNeverLoad() {
        return false;
    }

    @Override
    public Context getContext() {
        return baseContext;
    }

    @Override
    public int getModuleType() {
        return 1;
    }
}
