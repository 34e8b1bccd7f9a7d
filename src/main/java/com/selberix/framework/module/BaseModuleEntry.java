/*
 * Tracks whether a module is not loaded, loading or loaded, and queues launch requests that arrive
 * before it is ready so they can be replayed later. Loading starts either asynchronously, by
 * posting a message (what 1001, obj the ModuleInfo) to the handler given to setHandler, or
 * synchronously through doLoad, which subclasses override. claimLoad lets only one caller move the
 * state from NOT_LOADED to LOADING. Subclasses then call the notify methods, which set the state
 * and tell every listener, passing the oldest queued request. triggerCache hands each queued
 * request to the framework environment's NoIntercept methods. Controllers and fragments are
 * created by reflection and bound to this entry.
 */
package com.selberix.framework.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selberix.framework.basic.Framework;
import com.selberix.framework.basic.IController;
import com.selberix.framework.module.request.FragmentLaunchRequest;
import com.selberix.framework.module.request.FragmentLoadOperation;
import com.selberix.framework.module.request.FragmentsLaunchRequest;
import com.selberix.framework.module.request.LaunchRequest;
import com.selberix.framework.module.request.MessageOperation;
import com.selberix.framework.module.request.ModuleRequest;
import com.selberix.framework.storage.ModuleFileManager;
import com.selberix.framework.tools.LogUtils;
import com.selberix.framework.tools.ReflectUtils;
import com.selberix.framework.ui.BaseDialogFragment;
import com.selberix.framework.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class BaseModuleEntry implements IModuleEntry {

    /**
     * State codes held in loadState; isLoaded and isNotLoad compare against them, and claimLoad
     * only proceeds from STATE_NOT_LOADED.
     */
    public static final int STATE_NOT_LOADED = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;

    protected ModuleInfo moduleInfo;
    /**
     * Volatile so isLoaded, isNotLoad and getLoadState see a write made on the loading thread
     * without taking a lock; only the NOT_LOADED to LOADING step goes through loadStateLock.
     */
    volatile int loadState = STATE_NOT_LOADED;
    private final Object loadStateLock = new Object();
    protected String applicationId;
    protected Context baseContext;
    /**
     * The module's application object; it stays null until a subclass creates it, and destroy
     * skips it while null.
     */
    protected ModuleApplication moduleEntry = null;
    private Handler handler;

    /**
     * Listeners are only appended here, and each notify method walks all of them in the order they
     * were added.
     */
    private ArrayList<ILoadModuleListener> loadListeners = new ArrayList<ILoadModuleListener>();
    /**
     * Queue of requests made before the module was ready; each add, get, size and removeAll call
     * locks the list.
     */
    private List<LaunchRequest> cacheOperations = Collections.synchronizedList(new ArrayList<LaunchRequest>());

    /**
     * Without a handler, loadModuleAsyn does nothing and the state is not touched.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void loadModuleAsyn() {
        if (handler != null) {
            LogUtils.debug("ModuleLoader", "load module asyn");

            // Claiming before posting means repeated async calls post only one load message until
            // the state returns to NOT_LOADED.
            if (claimLoad()) {

                Message message = Message.obtain();
                message.what = 1001;
                message.obj = moduleInfo;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public boolean loadModuleSyn() {
        LogUtils.debug("ModuleLoader", "load module syn");
        boolean loaded = false;
        if (isLoaded()) {
            loaded = true;
        }
        if (claimLoad()) {
            loaded = doLoad();
        }
        return loaded;
    }

    /**
     * Base behaviour loads nothing and reports failure; subclasses override it to do the work and
     * call the notify methods.
     */
    protected boolean doLoad() {
        return false;
    }

    private boolean claimLoad() {
        // Not the entry's own monitor: subclasses hold that for the whole doLoad.
        synchronized (loadStateLock) {
            if (isNotLoad()) {
                setLoadState(STATE_LOADING);
                return true;
            }
            return false;
        }
    }

    /**
     * Gives listeners the oldest queued request, or null when the queue is empty.
     */
    private LaunchRequest getFirstCacheOperation() {
        if (cacheOperations.size() > 0) {
            return cacheOperations.get(0);
        }
        return null;
    }

    @Override
    public void cacheOperation(LaunchRequest request) {
        LogUtils.debug("ModuleLoader", "cache operation:" + request.getName());
        // Only fragment launches are de-duplicated, by name: two launches of the same fragment
        // queue once, while any other request type is queued every time.
        if (request instanceof FragmentLaunchRequest) {
            // a fragment launch is cached only once per target
            for (LaunchRequest operateRequest : cacheOperations) {
                if (null != operateRequest) {
                    if (operateRequest.getName().equals(request.getName())) {
                        return;
                    }
                }
            }
        }
        cacheOperations.add(request);
    }

    @Override
    public void triggerCache() {
        // Iterates a snapshot, so requests queued while these are being dispatched are neither run
        // now nor removed below; they wait for the next trigger.
        List<LaunchRequest> operations = new ArrayList<LaunchRequest>(cacheOperations);
        for (LaunchRequest operation : operations) {
            LogUtils.debug("ModuleLoader", "trigger operation:" + operation.getName()
                    + ", Main Loop = " + (Looper.myLooper() == Looper.getMainLooper()));
            if (operation instanceof MessageOperation) {
                MessageOperation messageRequest = (MessageOperation) operation;
                Framework.getInstance().getEnvironment().sendMessageForResult(messageRequest.message,
                        messageRequest.args, messageRequest.callback);
            } else if (operation instanceof FragmentLaunchRequest) {
                FragmentLaunchRequest fragmentRequest = (FragmentLaunchRequest) operation;
                // Type 1 starts the fragment with flags and type 2 starts it for a result with the
                // listener; any other type is dispatched nowhere but is still removed from the
                // queue afterwards.
                switch (fragmentRequest.type) {
                    case 1:
                        Framework.getInstance().getEnvironment().startFragmentWithFlagNoIntercept(
                                fragmentRequest.fragmentId, fragmentRequest.bundle, fragmentRequest.flag,
                                fragmentRequest.flags);
                        break;

                    case 2:
                        Framework.getInstance().getEnvironment().startFragmentForResultNoIntercept(
                                fragmentRequest.fragmentId, fragmentRequest.bundle, fragmentRequest.listener,
                                fragmentRequest.flag, fragmentRequest.mode);
                        break;
                }
            } else if(operation instanceof FragmentsLaunchRequest){
                FragmentsLaunchRequest fragmentsRequest = (FragmentsLaunchRequest) operation;
                Framework.getInstance().getEnvironment().startFragmentsNoIntercept(fragmentsRequest.fragmentIds,
                        fragmentsRequest.bundles, fragmentsRequest.flags);
            } else if (operation instanceof ModuleRequest) {
                ModuleRequest moduleRequest = (ModuleRequest) operation;
                Framework.getInstance().getEnvironment().startDialogFragmentNoIntercept(moduleRequest.moduleId,
                        moduleRequest.bundle, moduleRequest.resultListener);
            } else if (operation instanceof FragmentLoadOperation) {
                FragmentLoadOperation fragmentLoad = (FragmentLoadOperation) operation;
                Framework.getInstance().getEnvironment().loadFragment(fragmentLoad.getClassName(),
                        fragmentLoad.getArgs());
            }
        }
        // Removes only the dispatched requests, matching by equals, so anything added during
        // dispatch stays queued.
        cacheOperations.removeAll(operations);
    }

    @Override
    public void addLoadModuleListener(ILoadModuleListener listener) {
        loadListeners.add(listener);
    }

    public void notifyLoadStart() {
        // Sets LOADING again, so the state is right even when a load was started without going
        // through claimLoad.
        setLoadState(STATE_LOADING);
        for (ILoadModuleListener listener : loadListeners) {
            listener.onLoadStart(moduleInfo, getFirstCacheOperation());
        }
    }

    public void notifyLoadFinish() {
        setLoadState(STATE_LOADED);
        for (ILoadModuleListener listener : loadListeners) {
            listener.onLoadFinish(moduleInfo, getFirstCacheOperation());
        }
    }

    public void notifyLoadError() {
        // Returning to NOT_LOADED lets a later loadModuleSyn or loadModuleAsyn claim the load
        // again.
        setLoadState(STATE_NOT_LOADED);
        for (ILoadModuleListener listener : loadListeners) {
            listener.onLoadError(moduleInfo, getFirstCacheOperation());
        }
    }

    @Override
    public String getModuleRootPath() {
        return ModuleFileManager.getInstance().getModuleDirPath(moduleInfo.moduleId);
    }

    @Override
    public String getModuleDataPath() {
        return ModuleFileManager.getInstance().getDataPath(moduleInfo.moduleId);
    }

    @Override
    public String getModuleSoPath() {
        // Unlike the root and data paths, the native library path also depends on the module
        // version.
        return ModuleFileManager.getInstance().getSoDirPath(moduleInfo.moduleId, moduleInfo.versionId);
    }


    @Override
    public boolean isLoaded() {
        return loadState == STATE_LOADED;
    }

    @Override
    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }
    
    @Override
    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    @Override
    public void setModuleInfo(ModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    @Override
    public void setBaseContext(Context baseContext) {
        this.baseContext = baseContext;
    }

    @Override
    public void setApplicationID(String applicationId) {
        this.applicationId = applicationId;
    }

    @Override
    public void destroy() {
        if (moduleEntry != null) {
            moduleEntry.onDestroy();
        }
    }

    @Override
    public IController loadController(String key) {
        // The cast throws ClassCastException if the named class is not an IController; a non-null
        // result is bound to this entry before it is returned.
        IController controller = (IController) ReflectUtils.newInstance(key);
        if (controller != null) {
            controller.setModuleEntry(this);
        }
        return controller;
    }

    @Override
    public BaseFragment loadFragment(String className) {
        BaseFragment fragment = (BaseFragment) ReflectUtils.newInstance(className);
        if (fragment != null) {
            fragment.setModuleEntry(this);
        }
        return fragment;
    }

    @Override
    public BaseDialogFragment loadDialogFragment(String className) {
        BaseDialogFragment fragment = (BaseDialogFragment) ReflectUtils.newInstance(className);
        if (fragment != null) {
            fragment.setModuleEntry(this);
        }
        return fragment;
    }

    @Override
    public boolean isNotLoad() {
        return loadState == STATE_NOT_LOADED;
    }
}
