package cn.brivovia.library.config;

import cn.brivovia.library.module.BaseModule;

/**
 * Login state and the app key of the security guard.
 */
public class LifecycleHook {

    private static final String LOGIN_NOTIFICATION = "cn.brivovia.library.login_state_changed";

    private static final LifecycleHook instance = new LifecycleHook();

    // the app has no login of its own
    private boolean loggedIn = true;

    public static LifecycleHook getInstance() {
        return instance;
    }

    public String getLoginNotificationName() {
        return LOGIN_NOTIFICATION;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * The security guard knows the app by its package name.
     */
    public String getAppKey() {
        BaseModule module = BaseModule.getInstance();
        return module != null && module.getContext() != null ? module.getContext().getPackageName() : null;
    }
}
