package com.selberix.framework.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.game.assistant.AppStartTest;
import com.selberix.framework.ui.NativeWebView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A hybrid page in the running app: window.NativeApp.prompt(batch) → framework messages → NativeApp.onCallback/onEvent. */
@RunWith(RobolectricTestRunner.class)
public class NativeAppTest {

    static String prompt(NativeWebView page, String batch) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface(NativeWebView.JAVA_INTERFACE_NAME);
        Method prompt = bridge.getClass().getMethod("prompt", String.class);
        prompt.setAccessible(true);
        String result = (String) prompt.invoke(bridge, batch);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    static String call(String message, String args, int callbackId) {
        return "{\"message\":\"" + message + "\",\"args\":\"" + args.replace("\"", "\\\"") + "\",\"callbackId\":" + callbackId + "}";
    }

    @Test
    public void pageRegistersTriggersAndLosesEventsAndHearsUnknownMessages() throws Exception {
        NativeWebView page = new NativeWebView(AppStartTest.startMain());
        String trigger = "[" + call("msg_common_trigger_event", "{\"type\":\"score\",\"value\":\"9\"}", 2) + "]";

        String answer = prompt(page, "[" + call("msg_common_register_event", "{\"type\":\"score\"}", 1) + ","
                + call("no_such_message_sync", "{}", 0) + "]");
        assertTrue(answer, answer.contains("\"code\":\"404\""));
        prompt(page, trigger);
        String event = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(event, event.startsWith("if(window.NativeApp && NativeApp.onEvent) NativeApp.onEvent('score',")
                && event.contains("\"value\":\"9\""));

        prompt(page, "[" + call("no_such_message", "{}", 3) + "]");
        String callback = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(callback, callback.contains("NativeApp.onCallback(3,") && callback.contains("404"));

        // a new page starts without the old page's events
        page.loadUrl("http://127.0.0.1:9/next.html");
        prompt(page, trigger);
        assertEquals(callback, shadowOf(page).getLastEvaluatedJavascript());
    }
}
