package cn.dallevan.ftimpl.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import cn.dallevan.base.activity.proxy.ProxyActivity;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.export.SDKEventReceiver;

import com.alibaba.game.assistant.GameSdkTest;
import com.alibaba.game.assistant.MainActivity;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.BackendServer;

/** A page in the SDK's NativeWebView calls NativeApp.prompt; the bridge answers through NativeApp.onCallback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5JsBridgeTest {

    BackendServer server;

    /** The page's side: the scripts the bridge runs in it. */
    static class PageWebView extends NativeWebView {
        final List<String> scripts = new CopyOnWriteArrayList<String>();

        PageWebView(Context context) {
            super(context);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            scripts.add(script);
            super.evaluateJavascript(script, resultCallback);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    static void prompt(NativeWebView page, String json) throws Exception {
        Object nativeApp = shadowOf(page).getJavascriptInterface(NativeWebView.JS_INTERFACE_NAME);
        Method prompt = nativeApp.getClass().getMethod("prompt", String.class);
        prompt.setAccessible(true);
        prompt.invoke(nativeApp, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the page got back for a callback id: the JSON passed to NativeApp.onCallback. */
    static JSONObject answer(PageWebView page, int callbackId) throws Exception {
        String prefix = "NativeApp.onCallback(" + callbackId + ",'";
        for (String script : page.scripts) {
            int at = script.indexOf(prefix);
            if (at >= 0) {
                return new JSONObject(script.substring(at + prefix.length(), script.length() - 2).replace("\\'", "'"));
            }
        }
        return null;
    }

    @Test
    public void whitelistedPageCallsTheHandlersAndOtherDomainsAreRefused() throws Exception {
        server = GameSdkTest.startBackend();
        GameSdkTest.serverConfig.addProperty("urlWriteList", "[\"127.0.0.1\"]");
        GameSdkTest.acceptLogin(server, "tk-1", "u-1");
        final List<String> giftRequests = new CopyOnWriteArrayList<String>();
        server.handle("windows.gift.get", new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) {
                giftRequests.add(request.getAsJsonObject("data").toString());
                JsonObject data = new JsonObject();
                data.addProperty("gift", "g-1");
                return data;
            }
        });
        final Events events = new Events();
        MainActivity main = GameSdkTest.startLoggedIn();
        SDKParams role = GameSdkTest.role("levelUp");
        FTGameSdk.setRoleData(main, role);

        final PageWebView page = new PageWebView(main);
        main.addContentView(page, new ViewGroup.LayoutParams(100, 100));
        page.loadUrl(server.getUrl() + "/page.html");
        prompt(page, "[{\"callbackId\":1,\"message\":\"msg_role_info_get\"},"
                + "{\"callbackId\":2,\"message\":\"msg_env_parameter_get\",\"args\":{\"key\":\"sdkName\"}},"
                + "{\"callbackId\":3,\"message\":\"msg_update_real_name_info\",\"args\":{\"realNameStatus\":1,\"adult\":1}},"
                + "{\"callbackId\":4,\"message\":\"msg_user_info_get\"},"
                + "{\"callbackId\":5,\"message\":\"msg_reward_service_request\",\"args\":{\"service\":\"windows.gift.get\",\"data\":{\"giftId\":7}}},"
                + "{\"callbackId\":6,\"message\":\"msg_consume_red_point\"},"
                + "{\"callbackId\":7,\"message\":\"msg_show_page\",\"args\":{\"page\":\"webview\",\"data\":{\"url\":\"http://127.0.0.1/x.html\"}}},"
                + "{\"callbackId\":8,\"message\":\"msg_sdk_logout\"},"
                + "{\"callbackId\":9,\"message\":\"msg_reward_service_request\"},"
                + "{\"callbackId\":10,\"message\":\"msg_stat_report\"}]");
        GameSdkTest.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return answer(page, 5) != null && answer(page, 9) != null && events.codes.contains(5);
            }
        });

        JSONObject roleInfo = answer(page, 1);
        assertEquals(2000000, roleInfo.getJSONObject("state").getInt("code"));
        assertEquals("r-1", roleInfo.getJSONObject("data").getString("roleId"));
        assertEquals("tk-1", roleInfo.getJSONObject("data").getString("token"));
        assertEquals("dssdk", answer(page, 2).getJSONObject("data").getString("sdkName"));
        // the real-name update is what the next user-info call reports
        JSONObject realName = answer(page, 4).getJSONObject("data").getJSONObject("realNameInfo");
        assertEquals(1, realName.getInt("realNameStatus"));
        assertEquals(1, realName.getInt("adultStatus"));
        // the service request went through the backend, and its answer came back to the page
        assertEquals(Arrays.asList("{\"giftId\":7}"), giftRequests);
        assertEquals("g-1", answer(page, 5).getJSONObject("data").getString("gift"));
        // calls without args are answered, with a refusal
        assertTrue(answer(page, 9).getJSONObject("state").getInt("code") != 2000000);
        assertEquals(-1, answer(page, 10).getJSONObject("state").getInt("code"));
        // a red point without its bizId is refused
        assertEquals(-1, answer(page, 6).getJSONObject("state").getInt("code"));
        // the web page opens in the SDK's page host
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProxyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/x.html", opened.getStringExtra("loadUrl"));
        assertEquals(2000000, answer(page, 7).getJSONObject("state").getInt("code"));
        // logout from the page reaches the game as event 5
        assertTrue(events.codes.contains(5));

        // the same call from a page off the whitelist gets no answer
        PageWebView other = new PageWebView(main);
        main.addContentView(other, new ViewGroup.LayoutParams(100, 100));
        other.loadUrl("http://other.example/page.html");
        prompt(other, "[{\"callbackId\":1,\"message\":\"msg_role_info_get\"}]");
        assertTrue(other.scripts.toString(), other.scripts.isEmpty());
    }

    public static class Events extends SDKEventReceiver {
        final List<Integer> codes = new CopyOnWriteArrayList<Integer>();

        @Subscribe(event = 5)
        private void onLogout() {
            codes.add(5);
        }
    }
}
