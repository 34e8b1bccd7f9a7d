/*
 * Process-wide gate that reports whether a feature is allowed, combining a flag set by callers
 * with the login state pushed through framework notifications. The single instance registers
 * itself for the login notification when it is first created. Each matching notification refreshes
 * loggedIn from LifecycleHook.
 */
package cn.brivovia.library.security;

import com.selberix.framework.basic.Framework;
import com.selberix.framework.basic.INotify;
import com.selberix.framework.basic.Notification;

import cn.brivovia.library.config.LifecycleHook;

public class LoginStatusListener implements INotify {

    private static LoginStatusListener instance;

    /**
     * Starts true, so isAllowed depends only on allowed until the first login notification
     * arrives.
     */
    private boolean loggedIn = true;
    /**
     * Starts false, so nothing is allowed until setAllowed(true) is called.
     */
    private boolean allowed = false;

    private LoginStatusListener() {
        Framework.getInstance().getEnvironment().registerNotification(LifecycleHook.getInstance().getLoginNotificationName(), this);
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public boolean isAllowed() {
        return allowed && loggedIn;
    }

    /**
     * Double-checked creation: the first call builds the instance, and the constructor does the
     * registration, so it registers once per process.
     */
    public static LoginStatusListener getInstance() {
        if (instance == null) {
            synchronized (LoginStatusListener.class) {
                if (instance == null) {
                    instance = new LoginStatusListener();
                }
            }
        }

        return instance;
    }

    @Override
    public void onNotify(Notification notification) {
        // Notifications with other names are ignored.
        if (LifecycleHook.getInstance().getLoginNotificationName().equals(notification.name)) {
            this.loggedIn = LifecycleHook.getInstance().isLoggedIn();
        }
    }
}
