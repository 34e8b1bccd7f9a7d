package cn.brivovia.uikit.framework;

import android.content.Context;

import cn.brivovia.library.ipc.IPCManager;
import cn.brivovia.library.navigator.Navigator;
import cn.brivovia.uikit.browser.BrowserFragment;

import com.alibaba.game.assistant.BuildConfig;
import com.alibaba.game.assistant.home.HomeFragment;
import com.alibaba.game.assistant.navigator.AGNavigator;
import com.alibaba.game.assistant.navigator.PageTypeConverter;
import com.alibaba.game.assistant.notification.PushMsgController;
import com.alibaba.game.assistant.share.controller.NGShareController;
import com.alibaba.game.assistant.share.core.SharePullUpController;
import com.alibaba.game.assistant.splash.SplashFragment;
import com.selberix.framework.basic.ControllerData;
import com.selberix.framework.basic.Framework;
import com.selberix.framework.basic.FrameworkConfig;
import com.selberix.framework.hybrid.NativeAppEventController;
import com.selberix.framework.module.IModuleManifest;
import com.selberix.framework.module.Module;

/**
 * Starts the message/fragment framework with the app as its one host module, routes Navigator
 * page toggles to the app's navigator and opens the IPC pipe to the background process.
 */
public class FrameworkInitializer {

    /**
     * Controllers of the host module (with the framework's hybrid page events). Their message ids
     * come from their @RegisterMessages.
     */
    private static final Class<?>[] CONTROLLERS = {
            PushMsgController.class, NGShareController.class, SharePullUpController.class,
            NativeAppEventController.class};

    private static final Class<?>[] FRAGMENTS = {
            HomeFragment.class, BrowserFragment.class, SplashFragment.class};

    /**
     * Must run on the main thread, as Framework.init requires.
     */
    public static void init(Context app) {
        Framework.getInstance().init(app, new IModuleManifest[]{createHostModule(app)},
                new FrameworkConfig.Builder().setDebug(BuildConfig.DEBUG).build());

        Navigator.getInstance().setDelegate(new AGNavigator(new PageTypeConverter()));

        IPCManager.getInstance().init(app);
    }

    private static Module createHostModule(Context app) {
        ControllerData[] controllers = new ControllerData[CONTROLLERS.length];
        for (int i = 0; i < CONTROLLERS.length; i++) {
            controllers[i] = new ControllerData();
            controllers[i].id = CONTROLLERS[i].getName();
        }
        String[] fragments = new String[FRAGMENTS.length];
        for (int i = 0; i < FRAGMENTS.length; i++) {
            fragments[i] = FRAGMENTS[i].getName();
        }

        Module module = new Module();
        // type 1: the module's code is in the app itself
        module.setType(1);
        module.setId(app.getPackageName());
        module.setVersion(BuildConfig.VERSION_NAME);
        module.setControllers(controllers);
        module.setFragments(fragments);
        return module;
    }
}
