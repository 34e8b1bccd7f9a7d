package cn.dallevan.ftimpl.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.export.SDKEventReceiver;

import com.alibaba.game.assistant.AppStartTest;
import com.alibaba.game.assistant.GameSdkTest;
import com.alibaba.game.assistant.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** Messages: with msgConfig.reddotOpen, entering the game starts MsgPuller's msg.check; MsgDispatcher hands each kind to its handler. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MsgFacadeTest {

    BackendServer server;

    public static class Heard extends SDKEventReceiver {
        final List<String> events = new CopyOnWriteArrayList<String>();

        @Subscribe(event = 12)
        private void onRedDot(SDKParams params) {
            events.add("12:" + params);
        }

        @Subscribe(event = 14)
        private void onCommand(SDKParams params) {
            events.add("14");
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    static JsonObject msg(String id, int templateId, String content) {
        long now = System.currentTimeMillis();
        JsonObject m = new JsonObject();
        m.addProperty("msgId", id);
        m.addProperty("msgEntityId", id);
        m.addProperty("templateId", templateId);
        m.addProperty("startTime", now - 60000);
        m.addProperty("endTime", now + 3600000);
        JsonObject ex = new JsonObject();
        ex.addProperty("caller", "test");
        m.add("serverEx", ex);
        m.addProperty("content", Base64.getEncoder().encodeToString(content.getBytes()));
        return m;
    }

    @Test
    public void polledMessagesReachTheirHandlers() throws Exception {
        server = GameSdkTest.startBackend();
        JsonObject msgConfig = new JsonObject();
        msgConfig.addProperty("reddotOpen", true);
        msgConfig.addProperty("mailBoxBizId", "mail-1");
        msgConfig.addProperty("mallBizId", "mall-1");
        GameSdkTest.serverConfig.add("msgConfig", msgConfig);
        GameSdkTest.acceptLogin(server, "tk-1", "u-1");
        final String popupUrl = server.getUrl() + "/popup.html";
        final List<String> checks = new CopyOnWriteArrayList<String>();
        server.handle("msg.check", new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject asked = request.getAsJsonObject("data");
                checks.add(asked.get("scene").getAsString() + " " + asked.get("roleId").getAsString());
                JsonObject data = new JsonObject();
                data.addProperty("serverTime", System.currentTimeMillis());
                JsonArray msgs = new JsonArray();
                msgs.add(msg("m1", 101001, "{\"bizId\":\"mail-1\",\"num\":2}"));
                msgs.add(msg("m2", 900001, "{\"command\":\"antiAddictionExit\"}"));
                // of two tips the one of higher priority shows first
                msgs.add(msg("m5", 901001, "{\"content\":\"Update at noon\"}"));
                JsonObject urgent = msg("m3", 901001, "{\"content\":\"Maintenance at ten\"}");
                urgent.addProperty("priority", 5);
                msgs.add(urgent);
                msgs.add(msg("m4", 902001, "{\"url\":\"" + popupUrl + "\"}"));
                data.add("msgs", msgs);
                return data;
            }
        });
        final Heard heard = new Heard();
        MainActivity main = GameSdkTest.startLoggedIn();
        // nothing is polled before a role enters the game
        assertTrue(checks.isEmpty());
        SDKParams role = GameSdkTest.role("enterGame");
        FTGameSdk.setRoleData(main, role);
        GameSdkTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // each kind of message is handled on its own background chain
                return heard.events.contains("14") && heard.events.contains("12:{emailHasNewMsg=true}")
                        && main.findViewById(RHelper.getId("float_layout")) != null && ShadowDialog.getLatestDialog() != null
                        && AppStartTest.findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null;
            }
        });
        assertEquals(Arrays.asList("201 r-1"), checks);
        // red dot: the mailbox's flag (event 12); command: the anti-addiction exit (event 14)
        assertTrue(heard.events.toString(), heard.events.contains("12:{emailHasNewMsg=true}"));
        assertTrue(heard.events.contains("14"));
        // tip: shown over the game's screen
        View tip = main.findViewById(RHelper.getId("float_layout"));
        assertEquals("Maintenance at ten", ((TextView) tip.findViewById(RHelper.getId("flysdk_tv_content"))).getText().toString());
        // pop-up: the H5 page in a dialog
        WebView popup = AppStartTest.findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(popupUrl, shadowOf(popup).getLastLoadedUrl());
    }
}
