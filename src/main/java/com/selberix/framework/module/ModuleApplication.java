package com.selberix.framework.module;

import com.selberix.framework.basic.Environment;

/**
 * Application object of a module, created by its entry when the module loads.
 */
public class ModuleApplication {

    protected IModuleEntry moduleEntry;

    protected Environment environment;

    public void setModuleEntry(IModuleEntry moduleEntry) {
        this.moduleEntry = moduleEntry;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }
}
