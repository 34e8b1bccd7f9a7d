/*
 * Launch request for one module by id, carrying a Bundle of arguments and a listener for the
 * result; it is enabled as soon as it is built.
 */
package com.selberix.framework.module.request;

import android.os.Bundle;

import com.selberix.framework.basic.IResultListener;

public class ModuleRequest extends LaunchRequest {

    public IResultListener resultListener;

    public String moduleId;
    public Bundle bundle;

    public ModuleRequest(String moduleId, Bundle bundle, IResultListener resultListener) {
        setEnabled(true);
        this.moduleId = moduleId;
        this.bundle = bundle;
        this.resultListener = resultListener;
    }

    @Override
    public String getModuleId() {
        return this.moduleId;
    }


}
