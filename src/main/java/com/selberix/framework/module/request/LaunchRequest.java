package com.selberix.framework.module.request;

/**
 * A launch kept by a module entry until the module is loaded.
 */
public abstract class LaunchRequest {

    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Name of the target (fragment class name or message id); equal names count as the same launch.
     */
    public String getName() {
        return getModuleId();
    }

    public abstract String getModuleId();
}
