package com.selberix.framework.module;

import android.content.Context;

import com.selberix.framework.basic.Environment;

/**
 * A controller or fragment that belongs to a module.
 */
public interface IModuleComponent {

    void setEnvironment(Environment environment);

    Environment getEnvironment();

    void setModuleEntry(IModuleEntry moduleEntry);

    Context getContext();

    String getModuleRootPath();

    String getModuleDataPath();

    String getModuleSoPath();
}
