package com.selberix.framework.module;

import java.util.ArrayList;

/**
 * Root of ModuleManifest.json.
 */
public class ModuleConfig {

    private ArrayList<Module> modules;

    public ArrayList<Module> getModules() {
        return modules;
    }

    public void setModules(ArrayList<Module> modules) {
        this.modules = modules;
    }
}
