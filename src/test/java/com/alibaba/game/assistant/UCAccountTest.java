package com.alibaba.game.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import cn.brivovia.uikit.webview.bridge.JSInterface;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.BackendServer;

/** The app's UC account and exit, run from its start with the game SDK logged in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UCAccountTest {

    BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    static String page(WebView webView, String method) {
        JSInterface bridge = (JSInterface) shadowOf(webView).getJavascriptInterface("JSBridge");
        return bridge.prompt("{\"clz\":\"GameAssistantClient\",\"method\":\"" + method + "\",\"args\":\"{}\"}");
    }

    static String loginCookies() {
        return CookieManager.getInstance().getCookie(
                RuntimeEnvironment.getApplication().getString(R.string.home_url));
    }

    @Test
    public void pageLogsInAndOutThroughTheBridgeAndTheCookiesFollow() throws Exception {
        server = GameSdkTest.startBackend();
        final AtomicInteger logins = new AtomicInteger();
        server.handle("account.login", new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) throws BackendServer.ServiceError {
                // the start's own login and the one after logout are refused; the page's is taken
                if (logins.incrementAndGet() != 2) {
                    throw new BackendServer.ServiceError(4001000, "refused");
                }
                JsonObject data = new JsonObject();
                data.addProperty("token", "tk-page");
                data.addProperty("userId", "u-page");
                return data;
            }
        });
        final GameSdkTest.Events events = new GameSdkTest.Events();
        MainActivity main = AppStartTest.startMain();
        WebView webView = AppStartTest.findWebView(main.getCurrentFragment().getView());
        waitForEvents(events, 1, 4);
        assertEquals("false", page(webView, "ucHasLogin"));

        page(webView, "ucLogin");
        waitForEvents(events, 1, 4, 3);
        assertEquals("true", page(webView, "ucHasLogin"));
        GameSdkTest.waitFor(() -> loginCookies().contains("login_token_dssdk_pre_pack=tk-page"));
        assertTrue(loginCookies(), loginCookies().contains("login_token_dssdk_pre_pack=tk-page"));

        page(webView, "ucLogout");
        waitForEvents(events, 1, 4, 3, 5, 4);
        assertEquals("false", page(webView, "ucHasLogin"));
        GameSdkTest.waitFor(() -> !loginCookies().contains("tk-page"));
        assertFalse(loginCookies(), loginCookies().contains("tk-page"));
    }

    static void waitForEvents(final GameSdkTest.Events events, Integer... codes) throws Exception {
        final List<Integer> expected = Arrays.asList(codes);
        GameSdkTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.codes.size() >= expected.size();
            }
        });
        assertEquals(expected, events.codes);
    }
}
