package com.selberix.framework.module;

import com.selberix.framework.module.request.LaunchRequest;

/**
 * Told about a module load; request is the first launch waiting for the module, or null.
 */
public interface ILoadModuleListener {

    void onLoadStart(ModuleInfo moduleInfo, LaunchRequest request);

    void onLoadFinish(ModuleInfo moduleInfo, LaunchRequest request);

    void onLoadError(ModuleInfo moduleInfo, LaunchRequest request);
}
