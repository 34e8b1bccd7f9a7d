/*
 * Singleton that boots the module framework once and exposes its environment. init first registers
 * the configured services. It then builds and cross-links the module manager, controller registry,
 * environment, message bus, fragment dispatcher, fragment router and notification center. Next it
 * registers the module manifests and finally sends the launcher message synchronously.
 * startModuleLoading needs a completed init and starts the module preloader once; destroy tears
 * down the modules and the debug broadcast receiver.
 */
package com.selberix.framework.basic;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;

import com.selberix.framework.module.IModuleManifest;
import com.selberix.framework.module.ModulePreloader;
import com.selberix.framework.module.ModuleManager;
import com.selberix.framework.module.flashbuild.FlashbuildReceiver;
import com.selberix.framework.storage.ModuleFileManager;
import com.selberix.framework.ui.FragmentRouter;

import java.util.List;

public final class Framework {

	private boolean initialized = false;

	private boolean started = false;
	
    ControllerRegistry environmentHub;

    ModuleManager moduleManager;

    FlashbuildReceiver flashbuildReceiver = null;

    private static Framework instance = null;

    private Framework() {

    }

    /**
     * Creates the instance lazily on the first call, checking again under the class lock.
     */
    public static Framework getInstance() {
    	if(instance == null) {
    		synchronized(Framework.class) {
    			if(instance == null) {
    				instance = new Framework();
    			}
    		}
    	}
    	return instance;
    }


	public void init(Context context, IModuleManifest[] manifests, FrameworkConfig frameworkConfig) {
		// The flag is set before the arguments are checked. A call with a null context or no
		// manifests therefore still counts, and any later init returns at once.
		if(initialized == true) {
			return;
		}
		initialized = true;

		if(manifests == null || manifests.length == 0 || context == null) {
			return;
		}

        // Throws a RuntimeException when not on the UI thread. initialized is already true by
        // then, so a retry from the right thread is also ignored.
        checkMainThread();

        // Runs before the environment exists. With a null config, no delegates and no config
        // exception handler are installed.
        registerServices(frameworkConfig);

        ModuleFileManager.getInstance().setContext(context);

        moduleManager = new ModuleManager();

        if(frameworkConfig != null) {
            moduleManager.setModuleLoadListener(frameworkConfig.getModuleLoadListener());
        }

        environmentHub = new ControllerRegistry();

        FrameworkEnvironment environment = new FrameworkEnvironment();

        MessageBus messageRouter = new MessageBus();
        environment.setMessageRouter(messageRouter);
        environment.setApplicationContext(context);

        FragmentDispatcher fragmentDispatcher;
        // Without a dispatcher from the config, a DefaultMessageHandler is used. Either way it
        // receives the environment, which its dispatchPending needs.
        if(frameworkConfig == null || frameworkConfig.getFragmentDispatcher() == null) {
            fragmentDispatcher = new DefaultMessageHandler();
        } else {
            fragmentDispatcher = frameworkConfig.getFragmentDispatcher();
        }

        fragmentDispatcher.setEnvironment2(environment);
        environment.setFragmentDispatcher(fragmentDispatcher);

        messageRouter.setControllerRegistry(environmentHub);

        environmentHub.setEnvironment(environment);
        environmentHub.setModuleRegistry(moduleManager);
        environmentHub.setMessageRegistry(messageRouter);

        FragmentRouter fragmentNavigator = new FragmentRouter();
        fragmentNavigator.setEnvironment(environment);
        fragmentNavigator.setModuleManager(moduleManager);
        environment.setFragmentNavigator(fragmentNavigator);

        NotificationCenter notificationCenter = new NotificationCenter();
        notificationCenter.init();
        environment.setNotificationCenter(notificationCenter);

        moduleManager.setControllerRegistry(environmentHub);
        moduleManager.setFragmentRouter(fragmentNavigator);

        // On failed registration init stops here: no debug receiver is registered, no launcher
        // message is sent, and initialized stays true.
        boolean v = moduleManager.registerManifests(manifests);
        if(!v) {
            return;
        }
        if(frameworkConfig != null && frameworkConfig.isDebug()) {
            registerFlashbuildReceiver(context);
        }
        // Sent last so every collaborator is wired when handlers of this message run.
        environment.sendMessageSync("fr_msg_launcher_invoke");
	}

    private void registerServices(FrameworkConfig frameworkConfig) {
        if(frameworkConfig == null) {
            return;
        }
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        // The locator's initialized flag receives the config's debug value.
        serviceLocator.setInitialized(frameworkConfig.isDebug());
        CacheDelegateWrapper cacheWrapper = serviceLocator.getService(CacheDelegateWrapper.class);
        cacheWrapper.setDelegate(frameworkConfig.getCacheDelegate());
        DelegatingSecurityDelegate securityDelegate = serviceLocator.getService(DelegatingSecurityDelegate.class);
        securityDelegate.setDelegate(frameworkConfig.getSecurityDelegate());
        ExceptionHandlerRegistry exceptionHandlerRegistry = serviceLocator.getService(ExceptionHandlerRegistry.class);
        // The config's handler may be null; the registry stores it and skips null entries when
        // notifying.
        exceptionHandlerRegistry.addExceptionHandler(frameworkConfig.getExceptionHandler());
    }

    /**
     * Returns null until init has created the controller registry, including after init returned
     * early on bad arguments.
     */
    public Environment getEnvironment() {
    	if(environmentHub != null) {
    		return environmentHub.getEnvironment();
    	} else {
    		return null;
    	}
    }

    public void startModuleLoading(List<String> startupModules, long timeout, float threashold) {
    	// Only the first call starts a preloader. environmentHub must already be set by a
    	// successful init, or this dereference fails.
    	if(!started) {
			new ModulePreloader(environmentHub.getEnvironment(), moduleManager, startupModules, timeout, threashold).start();
			started = true;
	    }
    }

    private static void checkMainThread() {
        Looper looper = Looper.myLooper();
        Looper uiLooper = Looper.getMainLooper();
        if(looper != uiLooper) {
            throw new RuntimeException("Framework must be started in UI Thread");
        }
    }

    public void setStatDelegate(IStatDelegate delegate) {
        ServiceLocator.getInstance().getService(StatManager.class).setDelegate(delegate);
    }


    public void addExceptionHandler(IExceptionHandler handler) {
        ServiceLocator.getInstance().getService(ExceptionHandlerRegistry.class).addExceptionHandler(handler);
    }

    public void removeExceptionHandler(IExceptionHandler handler) {
        ServiceLocator.getInstance().getService(ExceptionHandlerRegistry.class).removeExceptionHandler(handler);
    }

    public void destroy() {
        if(moduleManager != null) {
            moduleManager.destroy();
        }
        // The receiver is unregistered only if a debug init registered it. moduleManager is not
        // cleared, so a second destroy calls its destroy again.
        if(getEnvironment() != null) {
            unregisterFlashbuildReceiver(getEnvironment().getApplicationContext());
        }
    }

    /**
     * 注册Flashbuild接收器
     */
    private void registerFlashbuildReceiver(Context ctx) {
        // Registered on the application context from init, and only in debug mode. The reference
        // is kept so destroy can unregister it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.brivovia.gundam.flashinstall");
        flashbuildReceiver = new FlashbuildReceiver();
        ctx.registerReceiver(flashbuildReceiver, filter);
    }
    private void unregisterFlashbuildReceiver(Context ctx){
        if (flashbuildReceiver != null) {
            ctx.unregisterReceiver(flashbuildReceiver);
        }
    }
}
