/*
 * Maps controller ids to module ids and to controller instances that are created lazily.
 * registerControllers records each valid controller and registers its message ids with the
 * MessageBus. Later, getController asks the owning module's entry to load the controller, gives it
 * the shared Environment, runs onInit and caches the result. setEnvironment, setModuleRegistry and
 * setMessageRegistry must be called first, because registerControllers and getController use the
 * fields without null checks.
 */
package com.selberix.framework.basic;

import android.text.TextUtils;

import com.selberix.framework.module.IModuleEntry;
import com.selberix.framework.module.ModuleManager;

import java.util.HashMap;

public class ControllerRegistry {

    private Environment environment = null;
    private MessageBus messageRegistry = null;
    private ModuleManager moduleRegistry = null;

    private HashMap<String, String> controllerModuleIds = new HashMap<>(2);
    private HashMap<String, IController> controllers = new HashMap<>(2);

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public void setModuleRegistry(ModuleManager moduleRegistry){
        this.moduleRegistry = moduleRegistry;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setMessageRegistry(MessageBus messageRegistry) {
        this.messageRegistry = messageRegistry;
    }


    /**
     * 注册Controller到单例表中
     *
     * @param moduleId
     * @param controllers
     */
    public void registerControllers(String moduleId, ControllerData[] controllers) {
        // A null or empty array does nothing.
        if (controllers == null || controllers.length == 0) {
            return;
        }
        for (int i = 0; i < controllers.length; i++) {
            // Entries with an empty id, or with no message ids, are skipped silently and get no
            // module mapping.
            if (!TextUtils.isEmpty(controllers[i].id) && controllers[i].messages != null && controllers[i].messages.length != 0 ) {
                // A null value marks the controller as registered but not yet loaded. Registering
                // the same id again also replaces any loaded instance with null, so the next
                // getController loads a new one.
                this.controllers.put(controllers[i].id, null);
                messageRegistry.registerMessages(controllers[i].id, controllers[i].messages);
                this.controllerModuleIds.put(controllers[i].id, moduleId);
            }
        }
    }

    public IModuleEntry getModuleEntry(String controllerId) {
        String moduleId = controllerModuleIds.get(controllerId);

        return moduleRegistry.getModuleEntry(moduleId);
    }

    public IMessageHandler getController(String controllerId){
        if (TextUtils.isEmpty(controllerId)) {
            return null;
        }

        IController controller = controllers.get(controllerId);

        if (controller == null) {
            String moduleId = controllerModuleIds.get(controllerId);
            IModuleEntry moduleEntry = moduleRegistry.getModuleEntry(moduleId);

            if (moduleEntry == null){
                return null;
            }
            controller = moduleEntry.loadController(controllerId);
            if (controller == null) {
                return null;
            }

            // The environment is set before onInit because BaseMessageHandler.onInit registers
            // notifications through it.
            controller.setEnvironment(environment);
            controller.onInit();

            // Only successful loads are cached, so a failed load is tried again on the next call.
            controllers.put(controllerId, controller);
        }

        return controller;
    }
}
