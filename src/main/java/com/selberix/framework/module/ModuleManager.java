package com.selberix.framework.module;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selberix.framework.basic.ControllerData;
import com.selberix.framework.basic.ControllerRegistry;
import com.selberix.framework.basic.RegisterMessages;
import com.selberix.framework.ui.FragmentRouter;

import java.util.HashMap;

/**
 * Creates one entry per module manifest, registers its controllers and fragments, and loads
 * modules asked for with loadModuleAsyn (message 1001) on a worker thread.
 */
public class ModuleManager implements Handler.Callback {

    private static final String TAG = "ModuleManager";

    private static final int MSG_LOAD_MODULE = 1001;

    private ILoadModuleListener moduleLoadListener;

    private ControllerRegistry controllerRegistry;

    private FragmentRouter fragmentRouter;

    private final HashMap<String, BaseModuleEntry> entries = new HashMap<>();

    private BaseModuleEntry defaultEntry;

    private final HandlerThread loadThread;

    private final Handler loadHandler;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ModuleManager() {
        loadThread = new HandlerThread("ModuleLoader");
        loadThread.start();
        loadHandler = new Handler(loadThread.getLooper(), this);
    }

    public void setModuleLoadListener(ILoadModuleListener moduleLoadListener) {
        this.moduleLoadListener = moduleLoadListener;
    }

    public void setControllerRegistry(ControllerRegistry controllerRegistry) {
        this.controllerRegistry = controllerRegistry;
    }

    public void setFragmentRouter(FragmentRouter fragmentRouter) {
        this.fragmentRouter = fragmentRouter;
    }

    /**
     * Returns false for a manifest without a module id. Host modules are loaded before returning.
     */
    public boolean registerManifests(IModuleManifest[] manifests) {
        Context context = controllerRegistry.getEnvironment().getApplicationContext();
        for (IModuleManifest manifest : manifests) {
            if (TextUtils.isEmpty(manifest.getId())) {
                return false;
            }
            BaseModuleEntry entry = manifest.getType() == 1 ? new StaticModuleEntry() : new DynamicModuleEntry();
            entry.setModuleInfo(new ModuleInfo(manifest.getId(), manifest.getVersion(), manifest.getSignature()));
            entry.setApplicationID(manifest.getApplication());
            addEntry(entry, context);
            if (defaultEntry == null && entry.getModuleType() == 1) {
                defaultEntry = entry;
            }
            controllerRegistry.registerControllers(manifest.getId(), readMessages(manifest.getControllers()));
            fragmentRouter.registerFragments(manifest.getId(), manifest.getFragments());
        }
        // Fragments no manifest declares are opened from the host code.
        if (defaultEntry == null) {
            defaultEntry = new StaticModuleEntry();
            defaultEntry.setModuleInfo(new ModuleInfo(context.getPackageName(), null, null));
            addEntry(defaultEntry, context);
        }
        for (BaseModuleEntry entry : entries.values()) {
            if (entry.getModuleType() == 1) {
                entry.loadModuleSyn();
            }
        }
        return true;
    }

    private void addEntry(BaseModuleEntry entry, Context context) {
        entry.setBaseContext(context);
        entry.setHandler(loadHandler);
        if (moduleLoadListener != null) {
            entry.addLoadModuleListener(moduleLoadListener);
        }
        entries.put(entry.getModuleInfo().getModuleId(), entry);
    }

    private ControllerData[] readMessages(ControllerData[] controllers) {
        if (controllers != null) {
            for (ControllerData controller : controllers) {
                // A controller listed without messages declares them with @RegisterMessages.
                if (controller.messages == null) {
                    try {
                        Class<?> clazz = Class.forName(controller.id, false, ModuleManager.class.getClassLoader());
                        RegisterMessages annotation = clazz.getAnnotation(RegisterMessages.class);
                        if (annotation != null) {
                            controller.messages = annotation.value();
                        }
                    } catch (ClassNotFoundException e) {
                        Log.e(TAG, "controller class not found: " + controller.id);
                    }
                }
            }
        }
        return controllers;
    }

    public IModuleEntry getModuleEntry(String moduleId) {
        return entries.get(moduleId);
    }

    public IModuleEntry getDefaultEntry() {
        return defaultEntry;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != MSG_LOAD_MODULE) {
            return false;
        }
        final BaseModuleEntry entry = entries.get(((ModuleInfo) msg.obj).getModuleId());
        if (entry != null && entry.doLoad()) {
            // Queued launches and messages are replayed on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    entry.triggerCache();
                }
            });
        }
        return true;
    }

    public void destroy() {
        for (BaseModuleEntry entry : entries.values()) {
            entry.destroy();
        }
        loadThread.quit();
    }
}
