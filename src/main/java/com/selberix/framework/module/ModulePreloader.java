package com.selberix.framework.module;

import android.os.SystemClock;

import com.selberix.framework.basic.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * Startup preload: starts loading the listed modules, then waits until the share of them that is
 * loaded reaches the threshold (0..1) or the timeout (ms) has passed.
 */
public class ModulePreloader {

    private final ModuleManager moduleManager;
    private final List<String> moduleIds;
    private final long timeout;
    private final float threshold;

    public ModulePreloader(Environment environment, ModuleManager moduleManager, List<String> moduleIds, long timeout, float threshold) {
        this.moduleManager = moduleManager;
        this.moduleIds = moduleIds;
        this.timeout = timeout;
        this.threshold = threshold;
    }

    public void start() {
        ArrayList<IModuleEntry> modules = new ArrayList<>();
        for (String moduleId : moduleIds) {
            IModuleEntry entry = moduleManager.getModuleEntry(moduleId);
            if (entry != null) {
                modules.add(entry);
                entry.loadModuleAsyn();
            }
        }
        long deadline = SystemClock.elapsedRealtime() + timeout;
        while (loadedShare(modules) < threshold && SystemClock.elapsedRealtime() < deadline) {
            SystemClock.sleep(20);
        }
    }

    private float loadedShare(List<IModuleEntry> modules) {
        if (modules.isEmpty()) {
            return 1f;
        }
        int loaded = 0;
        for (IModuleEntry entry : modules) {
            if (entry.isLoaded()) {
                loaded++;
            }
        }
        return (float) loaded / modules.size();
    }
}
