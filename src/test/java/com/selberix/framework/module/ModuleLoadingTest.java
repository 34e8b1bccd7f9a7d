package com.selberix.framework.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.selberix.framework.basic.BaseMessageHandler;
import com.selberix.framework.basic.ControllerData;
import com.selberix.framework.basic.Framework;
import com.selberix.framework.basic.FrameworkConfig;
import com.selberix.framework.basic.IExceptionHandler;
import com.selberix.framework.basic.IResultListener;
import com.selberix.framework.basic.RegisterMessages;
import com.selberix.framework.module.request.LaunchRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Dynamic modules and the debug flash install, on a framework of the test's own: the host has no
 * module APK to offer (no dex loads here), so both end in their error path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModuleLoadingTest {

    static final List<String> seen = new CopyOnWriteArrayList<>();

    @RegisterMessages({"fr_msg_flashbuild_complete"})
    public static class FlashbuildListener extends BaseMessageHandler {
        @Override
        public void handleMessage(String messageId, Bundle data, IResultListener listener) {
            seen.add(data.getBoolean("fr_msg_key_flash_build_result") + " " + data.getString("fr_msg_key_flash_build_error_msg"));
        }
    }

    static void waitFor(int size) throws InterruptedException {
        for (int i = 0; i < 100 && seen.size() < size; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void dynamicModuleWithoutItsApkReportsTheLoadErrorAndFlashInstallReportsItsFailure() throws Exception {
        Module host = new Module();
        host.setId("host");
        host.setType(1);
        ControllerData controller = new ControllerData();
        controller.id = FlashbuildListener.class.getName();
        host.setControllers(new ControllerData[]{controller});
        Module game = new Module();
        game.setId("game");
        game.setType(2);
        game.setVersion("1");
        game.setSignature("1");
        game.setFragments(new String[]{"game.GameFragment"});
        ReflectionHelpers.setStaticField(Framework.class, "instance", null);
        Framework.getInstance().init(RuntimeEnvironment.getApplication(), new IModuleManifest[]{host, game},
                new FrameworkConfig.Builder().setDebug(true).setModuleLoadListener(new ILoadModuleListener() {
                    @Override
                    public void onLoadStart(ModuleInfo moduleInfo, LaunchRequest request) {
                        seen.add("start " + moduleInfo.getModuleId());
                    }

                    @Override
                    public void onLoadFinish(ModuleInfo moduleInfo, LaunchRequest request) {
                        seen.add("finish " + moduleInfo.getModuleId());
                    }

                    @Override
                    public void onLoadError(ModuleInfo moduleInfo, LaunchRequest request) {
                        seen.add("error " + moduleInfo.getModuleId());
                    }
                }).setExceptionHandler(new IExceptionHandler() {
                    @Override
                    public void handleException(Exception exception) {
                        seen.add(exception.getMessage());
                    }
                }).build());

        assertEquals("[start host, finish host]", seen.toString());
        seen.clear();
        Framework.getInstance().getEnvironment().startFragment("game.GameFragment");
        waitFor(3);
        // the loader itself fails the load when the apk can't be copied out of the host package
        assertEquals("[start game, error game]", seen.subList(0, 2).toString());
        assertTrue(seen.get(2), seen.get(2).startsWith("load module fail"));

        // debug only: the flash install broadcast (adb) for a module not pushed to the device
        seen.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("cn.brivovia.gundam.flashinstall").putExtra("moduleId", "game"));
        waitFor(1);
        assertEquals("[false Flashbuild module APK is null ,module id is game]", seen.toString());
    }
}
