package com.selberix.framework.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.selberix.framework.module.IModuleManifest;
import com.selberix.framework.module.Module;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

/** The framework on its own: a plain Application, and a framework instance of the test's own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrameworkTest {

    /** A controller as the app writes them: declared by annotation, loaded by the framework. */
    @RegisterMessages({"test_echo"})
    public static class EchoController extends BaseMessageHandler {
        @Override
        public void handleMessage(String messageId, Bundle data, IResultListener listener) {
            Bundle result = new Bundle();
            result.putString("echo", data.getString("text"));
            listener.onResult(result);
        }

        @Override
        public Bundle handleMessageSync(String messageId, Bundle data) {
            Bundle result = new Bundle();
            result.putString("echo", "sync:" + data.getString("text"));
            return result;
        }
    }

    @Test
    public void startedFrameworkRoutesMessagesToControllersAndNotificationsToObservers() {
        Module module = new Module();
        module.setId("app");
        module.setType(1);
        ControllerData controller = new ControllerData();
        controller.id = EchoController.class.getName();
        module.setControllers(new ControllerData[]{controller});
        ReflectionHelpers.setStaticField(Framework.class, "instance", null);
        Framework.getInstance().init(RuntimeEnvironment.getApplication(),
                new IModuleManifest[]{module}, new FrameworkConfig.Builder().build());
        Environment env = Framework.getInstance().getEnvironment();
        assertNotNull(env);

        Bundle text = new Bundle();
        text.putString("text", "hi");
        assertEquals("sync:hi", env.sendMessageSync("test_echo", text).getString("echo"));
        assertTrue(env.sendMessageSync("no_such_message", text).getBoolean("handle_by_default"));

        final List<String> answers = new ArrayList<>();
        env.sendMessageForResult("test_echo", text, new IResultListener() {
            @Override
            public void onResult(Bundle msg) {
                answers.add(msg.getString("echo"));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals("hi", answers.get(0));

        final List<Notification> seen = new ArrayList<>();
        INotify observer = new INotify() {
            @Override
            public void onNotify(Notification notification) {
                seen.add(notification);
            }
        };
        env.registerNotification("test_notice", observer);
        env.sendNotification(Notification.create("test_notice", text));
        env.sendNotification(Notification.create("other_notice", text));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
        assertEquals("hi", seen.get(0).extras.getString("text"));

        env.unregisterNotification("test_notice", observer);
        env.sendNotification(Notification.create("test_notice", text));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
    }
}
