/*
 * Base class for controllers: it holds the Environment and module entry a controller is wired
 * with, passes message, synchronous-message and notification calls on to that environment, and
 * loads fragments through the module entry. The forwarding methods do nothing, or return null,
 * while no environment is set. onInit, the annotation registration methods and the module-entry
 * methods assume both have been set. onInit registers this object under every id in the class's
 * @RegisterNotifications annotation, so setEnvironment must come first, and ControllerRegistry
 * calls them in that order. Subclasses supply handleMessage and may override onNotify,
 * handleMessageSync and isPermanent.
 */
package com.selberix.framework.basic;

import android.content.Context;
import android.os.Bundle;

import com.selberix.framework.module.IModuleEntry;
import com.selberix.framework.ui.BaseDialogFragment;
import com.selberix.framework.ui.BaseFragment;

/**
 * 业务处理基类
 */
public abstract class BaseMessageHandler implements IController, INotify {
    /**
     * Set by setEnvironment. It is package-private, so other classes in this package can read it
     * directly.
     */
    Environment environment2;
    /**
     * Assigned once through setModuleEntry. getContext and the module path getters dereference it
     * without a null check.
     */
    private IModuleEntry moduleEntry;

    @Override
    public void onInit() {
        // 启动注册Notification
        registerAnnotatedNotifications();
    }

    /**
     * 设置Environment，在onInit()方法之前
     *
     * @param environment
     */
    @Override
    public void setEnvironment(Environment environment) {
        this.environment2 = environment;
    }

    @Override
    public Environment getEnvironment() {
        return environment2;
    }

    @Override
    public boolean isPermanent() {
        return true;
    }

    /**
     * Empty by default, so notifications registered through the annotation have no effect until a
     * subclass overrides this.
     */
    @Override
    public void onNotify(Notification notification2) {

    }

    public void sendMessage(String messageId) {
        // Copies the field into a local, so the null check and the call use the same reference;
        // the other forwarding methods below do the same.
        Environment environment = environment2;

        if (environment != null) {
            environment.sendMessage(messageId);
        }
    }


    /**
     * Forwards the id and bundle to the two-argument Environment.sendMessage. Nothing is sent
     * while no environment is set.
     */
    public void interceptFragment(String messageId, Bundle message) {
        Environment environment = environment2;

        if (environment != null) {
            environment.sendMessage(messageId, message);
        }
    }

    /**
     * Forwards to Environment.sendMessageForResult. Without an environment nothing is sent, so the
     * listener is never called.
     */
    public void postDialogFragment(String messageId, Bundle message, IResultListener listener) {
        Environment environment = environment2;

        if (environment != null) {
            environment.sendMessageForResult(messageId, message, listener);
        }
    }

    public Bundle sendMessageSync(String messageId, Bundle data) {
        // Returns null both when no environment is set and when the environment itself returns
        // null, so callers cannot tell the two cases apart.
        return environment2 != null ? environment2.sendMessageSync(messageId, data) : null;
    }

    @Override
    public Bundle handleMessageSync(String messageId, Bundle data) {
        // Default answer for synchronous messages is null until a subclass overrides it.
        return null;
    }

    /**
     * @param notificationId 消息ID
     */
    public void sendNotification(String notificationId, Bundle userData) {
        Environment environment = environment2;

        if (environment != null) {
            // Wraps the id and userData in a Notification via Notification.create before sending
            // it.
            environment.sendNotification(Notification.create(notificationId, userData));
        }
    }

    public void registerNotification2(String notificationId, INotify notify) {
        Environment environment = environment2;

        if (environment != null) {
            environment.registerNotification(notificationId, notify);
        }
    }

    public void unregisterNotification2(String notificationId, INotify notify) {
        Environment environment = environment2;

        if (environment != null) {
            environment.unregisterNotification(notificationId, notify);
        }
    }

    /**
     * getEnvironment() is dereferenced without a check. Calling this, or onInit, before
     * setEnvironment throws NullPointerException unless the class declares no notification ids.
     */
    public void registerAnnotatedNotifications() {
        String[] notificationIds = dispatchPending();
        for (int i = 0; i < notificationIds.length; i++) {
            getEnvironment().registerNotification(notificationIds[i], this);
        }
    }


    /**
     * Reads the same annotation as registerAnnotatedNotifications, so it removes exactly the
     * registrations onInit added.
     */
    public void unregisterAnnotatedNotifications() {
        String[] notificationIds = dispatchPending();
        for (int i = 0; i < notificationIds.length; i++) {
            getEnvironment().unregisterNotification(notificationIds[i], this);
        }
    }

    // 读取类上@RegisterNotifications声明的通知ID
    private String[] dispatchPending() {
        // The empty default means a class without the annotation registers nothing; it is also
        // what gets returned if reading the annotation throws.
        String[] notifications2s = {};
        try {
            // getClass() gives the runtime subclass, and the annotation is @Inherited. A subclass
            // without its own annotation therefore uses the ids of its nearest annotated
            // superclass, e.g. {"a","b"} registers this handler twice.
            RegisterNotifications rn = getClass().getAnnotation(RegisterNotifications.class);
            if (rn != null) {
                notifications2s = rn.value();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notifications2s;
    }

    @Override
    public void setModuleEntry(IModuleEntry moduleEntry) {
        // Rejects a second non-null assignment with IllegalArgumentException. While the field is
        // still null, any value, including null, is accepted.
        if (this.moduleEntry != null) {
            throw new IllegalArgumentException("Module entry has already set!");
        } else {
            this.moduleEntry = moduleEntry;
        }
    }

    @Override
    public Context getContext() {
        // Throws NullPointerException if setModuleEntry has not supplied an entry yet.
        return moduleEntry.getContext();
    }

    public BaseFragment loadFragment(String className) {
        if (moduleEntry != null) {
            BaseFragment fragment = moduleEntry.loadFragment(className);
            // Hands this handler's environment to the fragment before returning it. The fragment
            // receives null if this handler has no environment yet.
            fragment.setEnvironment(environment2);
            return fragment;
        } else {
            // The message names this handler's runtime class, not the requested className.
            throw new RuntimeException(String.format("loadFragment,  mModuleEntry is null, className = %s", getClass().getName()));
        }
    }

    public BaseDialogFragment loadDialogFragment(String className) {
        if (moduleEntry != null) {
            BaseDialogFragment fragment = moduleEntry.loadDialogFragment(className);
            fragment.setEnvironment(environment2);
            return fragment;
        } else {
            throw new RuntimeException(String.format("loadDialogFragment,  mModuleEntry is null, className = %s", getClass().getName()));
        }
    }

    @Override
    public String getModuleRootPath() {
        // All three module paths come straight from the module entry and need setModuleEntry to
        // have run.
        return moduleEntry.getModuleRootPath();
    }

    @Override
    public String getModuleDataPath() {
        return moduleEntry.getModuleDataPath();
    }

    @Override
    public String getModuleSoPath() {
        return moduleEntry.getModuleSoPath();
    }
}
