/*
 * Keeps one static list of live modules and publishes each as the static instance of its module
 * type. init registers five modules in a fixed order, register publishes, initializes and records
 * one, unregister reverses that, and destroyAll tears all down. Every entry point is synchronized
 * on the class.
 */
package cn.brivovia.library.assistant;

import android.content.Context;

import cn.brivovia.library.module.BaseModule;
import cn.brivovia.library.module.HostModule;
import cn.brivovia.library.module.ServiceModule;
import cn.brivovia.library.module.StatModule;
import cn.brivovia.library.module.SupportModule;

import java.util.ArrayList;
import java.util.List;

public class ComponentRegistry {

    private static final List<BaseModule> registeredComponents = new ArrayList<BaseModule>();

    /**
     * 注册外部需要使用的模块
     */
    public synchronized static boolean init(Context context) {
        register(new AssistantProvider());
        register(new NetworkConfig());
        register(new ErrorReportingFallback());
        register(new ServiceConfig());
        register(new HostConfig());
        return true;
    }


    /**
     * Iterating the live list directly while unregister removes from it would throw
     * ConcurrentModificationException.
     */
    public static synchronized void destroyAll() {
        // 遍历副本，unregister 会从列表中移除模块
        for (BaseModule module : new ArrayList<BaseModule>(registeredComponents)) {
            unregister(module);
        }

    }

    public static synchronized boolean register(BaseModule module) {
        // Branches are tested in order and only the first match is published, with
        // AssistantProvider stored through BaseModule. A module matching no branch is still
        // initialized and listed.
        if (module instanceof AssistantProvider) {
            BaseModule.setInstance(module);
        } else if (module instanceof StatModule) {
            StatModule.setInstance((StatModule) module);
        } else if (module instanceof SupportModule) {
            SupportModule.setInstance((SupportModule) module);
        } else if (module instanceof ServiceModule) {
            ServiceModule.setInstance((ServiceModule) module);
        } else if (module instanceof HostModule) {
            HostModule.setInstance((HostModule) module);
        }

        // The module is already published when initialize runs, and its boolean result is ignored,
        // so a module returning false is still added.
        module.initialize();
        registeredComponents.add(module);
        return true;
    }

    public static synchronized void unregister(BaseModule module) {

        // remove returns false for a module not in the list, so a second or unknown unregister
        // clears nothing and skips release.
        if (registeredComponents.remove(module)) {
            if (module instanceof AssistantProvider) {
                BaseModule.setInstance(null);
            } else if (module instanceof StatModule) {
                StatModule.setInstance(null);
            } else if (module instanceof SupportModule) {
                SupportModule.setInstance(null);
            } else if (module instanceof ServiceModule) {
                ServiceModule.setInstance(null);
            } else if (module instanceof HostModule) {
                HostModule.setInstance(null);
            }

            module.release();
        }
    }


}
