package com.selberix.framework.module;

import android.content.Context;

import com.selberix.framework.basic.Framework;
import com.selberix.framework.tools.ReflectUtils;

/**
 * Module whose classes are part of the host app (type 1). Loading only creates its application.
 */
public class StaticModuleEntry extends BaseModuleEntry {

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
