package com.alibaba.game.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.export.SDKEventReceiver;

import com.alibaba.game.assistant.ucgamesdk.UCSdkManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** The game SDK as the app starts it: MainActivity → UCSdkManager → FTGameSdk.init, then login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameSdkTest {

    BackendServer server;

    /** What the backend stand-in answers to system.config.check: the shipped route table, and what a test adds. */
    public static JsonObject serverConfig;

    /** The backend stand-in with the private half of the key the app's key asset carries. */
    public static BackendServer startBackend() throws Exception {
        InputStream in = GameSdkTest.class.getResourceAsStream("/standin/backend_key.pk8");
        byte[] der = new byte[in.available()];
        in.read(der);
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(der));
        final String securityKey = "1|" + Base64.getEncoder().encodeToString(rsa.generatePublic(
                new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())).getEncoded());
        final BackendServer server = new BackendServer(key);
        // the address the app's shipped config routes the SDK to
        final JsonObject config = serverConfig = JsonParser.parseReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("dallevan/config.json"), "UTF-8")).getAsJsonObject();
        server.start(new URL(config.getAsJsonArray("route").get(0).getAsJsonObject().get("url").getAsString()).getPort());
        server.handle("system.getSecurityKey", new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject data = new JsonObject();
                data.addProperty("securityKey", securityKey);
                return data;
            }
        });
        server.handle("system.config.check", new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) {
                return config;
            }
        });
        server.handle("res.game.check", new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) {
                return new JsonObject();
            }
        });
        return server;
    }

    @After
    public void stop() {
        server.stop();
    }

    /** account.login answers with this token and user id. */
    public static void acceptLogin(BackendServer server, final String token, final String userId) {
        server.handle("account.login", new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                data.addProperty("userId", userId);
                return data;
            }
        });
    }

    /** Starts the app and waits until it has logged in. */
    public static MainActivity startLoggedIn() throws Exception {
        MainActivity main = AppStartTest.startMain();
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return UCSdkManager.getInstance().isLoggedIn();
            }
        });
        return main;
    }

    /** Role data as the game hands it, for role r-1 in zone z-1 at this moment of the game. */
    public static SDKParams role(String opportunityType) {
        SDKParams role = new SDKParams();
        role.put("roleId", "r-1");
        role.put("roleName", "Hero");
        role.put("zoneId", "z-1");
        role.put("zoneName", "Zone 1");
        role.put("roleLevel", "3");
        role.put("opportunityType", opportunityType);
        return role;
    }

    /** Waits until the condition holds, 20 s at most (a busy machine); the caller asserts after. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !condition.call(); ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What the SDK tells the game, as a game's own receiver hears it. */
    public static class Events extends SDKEventReceiver {
        public final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
        volatile String loginFailure;

        @Subscribe(event = 1)
        private void onInitSucc() {
            codes.add(1);
        }

        @Subscribe(event = 3)
        private void onLoginSucc(SDKParams params) {
            codes.add(3);
        }

        @Subscribe(event = 4)
        private void onLoginFailed(String msg) {
            codes.add(4);
            loginFailure = msg;
        }

        @Subscribe(event = 5)
        private void onLogout() {
            codes.add(5);
        }
    }

    @Test
    public void appInitialisesTheSdkAndLogsInWithTheServersToken() throws Exception {
        server = startBackend();
        acceptLogin(server, "tk-1", "u-1");
        final Events events = new Events();
        AppStartTest.startMain();
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return UCSdkManager.getInstance().isLoggedIn();
            }
        });
        assertEquals(Arrays.asList(1, 3), events.codes);
        assertEquals("tk-1", PersistStore.get("ft_token"));
        waitFor(() -> UCAccountTest.loginCookies().contains("login_token_dssdk_pre_pack=tk-1"));
        assertTrue(UCAccountTest.loginCookies(), UCAccountTest.loginCookies().contains("login_token_dssdk_pre_pack=tk-1"));
    }

    @Test
    public void refusedLoginReportsEvent4WithTheServersMessage() throws Exception {
        server = startBackend();
        server.handle("account.login", new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) throws BackendServer.ServiceError {
                throw new BackendServer.ServiceError(4001000, "account refused");
            }
        });
        final Events events = new Events();
        AppStartTest.startMain();
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return events.codes.contains(4);
            }
        });
        assertEquals(Arrays.asList(1, 4), events.codes);
        assertTrue(events.loginFailure, events.loginFailure.contains("account refused"));
    }
}
