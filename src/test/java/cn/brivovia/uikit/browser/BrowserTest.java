package cn.brivovia.uikit.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import cn.brivovia.uikit.ngstateview.NGStateView;
import cn.brivovia.uikit.webview.AGWebView;
import cn.brivovia.uikit.webview.bridge.JSInterface;

import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.AppStartTest;
import com.alibaba.game.assistant.GameSdkTest;
import com.alibaba.game.assistant.MainActivity;
import com.alibaba.game.assistant.home.HomeFragment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The browser screen and the app's JS bridge, as the home page uses them. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    static final String PAGE = "http://127.0.0.1:9/page.html";

    /** What the page does: window.JSBridge.prompt({clz, method, args}). */
    public static String prompt(WebView page, String method, String args) {
        JSInterface bridge = (JSInterface) shadowOf(page).getJavascriptInterface("JSBridge");
        return bridge.prompt("{\"clz\":\"GameAssistantClient\",\"method\":\"" + method
                + "\",\"args\":" + JSONObject.quote(args) + "}");
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static BrowserTab openBrowser(MainActivity main) {
        WebView home = AppStartTest.findWebView(main.getCurrentFragment().getView());
        prompt(home, "openWindow", "{\"target\":\"self\",\"url\":\"" + PAGE + "\"}");
        idle(0);
        BrowserFragment browser = (BrowserFragment) main.getCurrentFragment();
        assertFalse(browser instanceof HomeFragment);
        return browser.currentSelected();
    }

    @Test
    public void openWindowShowsATabWhoseLoadEndsInContentOrTimesOutIntoTheErrorState() {
        MainActivity main = AppStartTest.startMain();
        BrowserTab tab = openBrowser(main);
        AGWebView web = (AGWebView) tab.getCoreView();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // no answer within 15 s: the error view with its retry
        assertEquals(View.VISIBLE, tab.mProgressBar.getVisibility());
        assertFalse(web.getStateMachine().isErrorState());
        idle(16);
        assertTrue(web.getStateMachine().isErrorState());
        assertEquals(View.VISIBLE, tab.getView(NGStateView.STATE_ERROR).getVisibility());
        assertEquals(View.GONE, tab.getView(NGStateView.STATE_CONTENT).getVisibility());

        assertEquals(View.GONE, tab.mProgressBar.getVisibility());

        tab.getView(NGStateView.STATE_ERROR).performClick();
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        idle(0);
        assertEquals(View.VISIBLE, tab.getView(NGStateView.STATE_CONTENT).getVisibility());
        assertEquals(View.GONE, tab.getView(NGStateView.STATE_ERROR).getVisibility());
        idle(20);
        assertFalse(web.getStateMachine().isErrorState());
    }

    @Test
    public void bridgeMethodsAnswerThePage() throws Exception {
        MainActivity main = AppStartTest.startMain();
        BrowserTab tab = openBrowser(main);
        AGWebView web = (AGWebView) tab.getCoreView();

        assertEquals("3.0.1", prompt(web, "getEnv", "{\"key\":\"jsbVer\"}"));
        assertEquals(main.getString(com.alibaba.game.assistant.R.string.app_name),
                prompt(web, "getEnv", "{\"key\":\"app_name\"}"));

        prompt(web, "setNavTitle", "{\"value\":\"News\"}");
        assertEquals("News", tab.getTitle());

        prompt(web, "getApiList", "{\"callbackId\":\"7\"}");
        idle(0);
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.contains("JSBridge.onCallback('7'") && answer.contains("openWindow"));

        prompt(web, "enablePullRefresh", "{\"enable\":\"0\",\"callbackId\":\"8\"}");
        idle(0);
        assertFalse(tab.mWebViewContainer.isEnabled());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"status\":true"));

        prompt(web, "setRequestedOrientation", "{\"screenOrientation\":\"landscape\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());

        prompt(web, "closeWindow", "{}");
        assertTrue(web.isDestroyed());
    }

    /** The page's pre-booking: kept locally and posted to prebook_upload_url, whose answer goes back to the page. */
    @Test
    public void preBookingReachesThePortalAndThePageGetsItsAnswer() throws Exception {
        final List<String> received = new CopyOnWriteArrayList<String>();
        final String[] answer = {"{\"id\":\"1\",\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"booked\":77}}"};
        MainActivity main = AppStartTest.startMain();
        URL portal = new URL(main.getString(com.alibaba.game.assistant.R.string.prebook_upload_url));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", portal.getPort()), 0);
        server.createContext(portal.getPath(), exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] body = answer[0].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            WebView home = AppStartTest.findWebView(main.getCurrentFragment().getView());
            prompt(home, "setBookGameInfo", "{\"gameId\":77,\"gameName\":\"Tide\",\"phoneNumber\":\"13800000000\",\"callbackId\":\"9\"}");
            String callback = callback(home, "9");
            assertTrue(callback, callback.contains("\"status\":true") && callback.contains("booked") && callback.contains("77"));
            JSONObject data = new JSONObject(received.get(0)).getJSONObject("data");
            assertEquals("13800000000", data.getString("mobile"));
            assertEquals(77, data.getInt("gameId"));
            GameSdkTest.waitFor(() -> "Tide".equals(AppInfo.getBookGameName()));
            assertEquals("77", AppInfo.getBookGameId());

            answer[0] = "{\"id\":\"2\",\"state\":{\"code\":4001001,\"msg\":\"booking closed\"}}";
            prompt(home, "setBookGameInfo", "{\"gameId\":78,\"gameName\":\"Ebb\",\"phoneNumber\":\"13800000000\",\"callbackId\":\"10\"}");
            callback = callback(home, "10");
            assertTrue(callback, callback.contains("\"status\":false") && callback.contains("4001001")
                    && callback.contains("booking closed"));
            assertEquals(2, received.size());
        } finally {
            server.stop(0);
        }
    }

    static String callback(WebView page, String callbackId) throws Exception {
        GameSdkTest.waitFor(() -> {
            idle(0);
            return shadowOf(page).getLastLoadedUrl().contains("onCallback('" + callbackId + "'");
        });
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void eventsReachThePagesThatRegisteredThem() {
        MainActivity main = AppStartTest.startMain();
        WebView home = AppStartTest.findWebView(main.getCurrentFragment().getView());
        prompt(home, "registerEvent", "{\"type\":\"keyboardEvent\"}");
        prompt(home, "registerEvent", "{\"type\":\"gameBooked\"}");

        prompt(home, "triggerEvent", "{\"type\":\"gameBooked\",\"data\":\"42\"}");
        idle(0);
        assertTrue(shadowOf(home).getLastLoadedUrl().contains("JSBridge.onEvent('gameBooked', '42'"));
        prompt(home, "triggerEvent", "{\"type\":\"notRegistered\"}");
        idle(0);
        assertFalse(shadowOf(home).getLastLoadedUrl().contains("notRegistered"));

        // the soft keyboard covers part of the window: the app's own keyboard event
        View root = main.getWindow().getDecorView();
        root.layout(0, 0, root.getWidth(), root.getHeight() + 500);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        idle(0);
        String script = shadowOf(home).getLastLoadedUrl();
        assertTrue(script, script.contains("JSBridge.onEvent('keyboardEvent'") && script.contains("open"));
    }
}
