package com.selberix.framework.module;

import android.content.Context;

import com.selberix.framework.basic.IController;
import com.selberix.framework.module.request.LaunchRequest;
import com.selberix.framework.ui.BaseDialogFragment;
import com.selberix.framework.ui.BaseFragment;

/**
 * One registered module: creates its controllers and fragments and loads its code.
 */
public interface IModuleEntry {

    Context getContext();

    IController loadController(String className);

    BaseFragment loadFragment(String className);

    BaseDialogFragment loadDialogFragment(String className);

    String getModuleRootPath();

    String getModuleDataPath();

    String getModuleSoPath();

    boolean isLoaded();

    boolean isNotLoad();

    boolean isNeverLoad();

    boolean loadModuleSyn();

    void loadModuleAsyn();

    /**
     * Keeps a launch until the module is loaded; triggerCache replays it.
     */
    void cacheOperation(LaunchRequest request);

    void triggerCache();

    void addLoadModuleListener(ILoadModuleListener listener);

    int getLoadState();

    ModuleInfo getModuleInfo();

    void setModuleInfo(ModuleInfo moduleInfo);

    void setBaseContext(Context baseContext);

    void setApplicationID(String applicationId);

    void destroy();

    /**
     * 1 = host module (activity context), 2 = dynamic module (ActivityContextWrapper).
     */
    int getModuleType();
}
