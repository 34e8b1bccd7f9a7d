package cn.dallevan.ftimpl.actwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.actwindow.dialog.FailRewardDialog;
import cn.dallevan.ftimpl.actwindow.dialog.SuccessRewardDialog;
import cn.dallevan.ftimpl.actwindow.model.ActModel;
import cn.dallevan.ftimpl.actwindow.widget.ActContentTabView;
import cn.dallevan.ftimpl.message.MsgFacade;

import com.alibaba.game.assistant.GameSdkTest;
import com.alibaba.game.assistant.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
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

/** The activity window: call("showActivityPage") → ActWindowLauncher → ActModel's windows.* services → ActWindowView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActWindowLauncherTest {

    BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> List<T> findAll(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
        return into;
    }

    @Test
    public void activityWindowShowsTheRulesRewardsAndClaimsThem() throws Exception {
        server = GameSdkTest.startBackend();
        JsonObject msgConfig = new JsonObject();
        msgConfig.addProperty("reddotOpen", true);
        GameSdkTest.serverConfig.add("msgConfig", msgConfig);
        GameSdkTest.acceptLogin(server, "tk-1", "u-1");
        server.handle("windows.config.check", new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) {
                return JsonParser.parseString("{\"actList\":[{\"title\":\"Welfare\",\"rules\":["
                        + "{\"type\":\"native\",\"url\":\"welfare\",\"title\":\"Sign in\",\"bizId\":\"act-1\",\"activityId\":5,\"tagType\":2},"
                        + "{\"type\":\"webview\",\"url\":\"" + server.getUrl() + "/news.html\",\"title\":\"News\",\"bizId\":\"act-2\"}]}]}")
                        .getAsJsonObject();
            }
        });
        // the server's red dot for the second tab
        server.handle("msg.check", new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) {
                long now = System.currentTimeMillis();
                JsonObject dot = new JsonObject();
                dot.addProperty("msgId", "m1");
                dot.addProperty("msgEntityId", "m1");
                dot.addProperty("templateId", 101001);
                dot.addProperty("startTime", now - 60000);
                dot.addProperty("endTime", now + 3600000);
                dot.add("serverEx", new JsonObject());
                dot.addProperty("content", Base64.getEncoder().encodeToString("{\"bizId\":\"act-2\",\"num\":3}".getBytes()));
                JsonArray msgs = new JsonArray();
                msgs.add(dot);
                JsonObject data = new JsonObject();
                data.addProperty("serverTime", now);
                data.add("msgs", msgs);
                return data;
            }
        });
        final List<String> fetched = new CopyOnWriteArrayList<String>();
        server.handle("windows.act.fetch", new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) {
                fetched.add(request.getAsJsonObject("data").get("activeId").getAsString());
                return JsonParser.parseString("{\"activityId\":5,\"startTime\":1700000000000,\"endTime\":1900000000000,"
                        + "\"content\":\"Sign in daily\",\"rewards\":["
                        + "{\"ruleId\":9,\"awardId\":77,\"state\":1,\"buttonText\":\"Claim\",\"tips\":\"Day 1\",\"rewards\":[{\"count\":2,\"name\":\"Gem\",\"description\":\"Shiny\"}]},"
                        + "{\"ruleId\":9,\"awardId\":78,\"state\":1,\"buttonText\":\"Claim\",\"tips\":\"Day 2\",\"rewards\":[{\"count\":1,\"name\":\"Key\",\"description\":\"Opens\"}]}]}")
                        .getAsJsonObject();
            }
        });
        final List<String> claims = new CopyOnWriteArrayList<String>();
        server.handle("windows.act.award", new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) throws BackendServer.ServiceError {
                JsonObject asked = request.getAsJsonObject("data");
                claims.add(asked.get("activeId") + "/" + asked.get("activeRuleId") + "/" + asked.get("awardId"));
                if (asked.get("awardId").getAsLong() == 78) {
                    throw new BackendServer.ServiceError(5000100, "Sold out");
                }
                JsonObject data = new JsonObject();
                data.addProperty("activityId", 2000000);
                data.addProperty("state", 2);
                data.addProperty("message", "Claimed");
                return data;
            }
        });
        MainActivity main = GameSdkTest.startLoggedIn();
        SDKParams role = GameSdkTest.role("enterGame");
        FTGameSdk.setRoleData(main, role);
        GameSdkTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ActModel.getInstance().getActWindowInfo() != null && MsgFacade.getInstance().hasRedDotState();
            }
        });

        SDKParams params = new SDKParams();
        params.put("bizId", "act-1");
        FTGameSdk.call("showActivityPage", main, params);
        GameSdkTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the rewards list shows once the window's pager has laid out its page
                return !fetched.isEmpty() && ShadowDialog.getLatestDialog() != null
                        && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class) != null;
            }
        });
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        assertEquals(Arrays.asList("5"), fetched);
        // one tab per rule; the second tab carries the server's red dot
        List<ActContentTabView> tabs = findAll(window.getWindow().getDecorView(), ActContentTabView.class,
                new ArrayList<ActContentTabView>());
        assertEquals(2, tabs.size());
        assertEquals(3, tabs.get(1).getCurrentBadgeData().count);

        ListView list = find(window.getWindow().getDecorView(), ListView.class);
        assertEquals(3, list.getAdapter().getCount()); // the header and two reward rows
        TextView first = list.getAdapter().getView(1, null, list).findViewById(RHelper.getId("tv_btn"));
        assertEquals("Claim", first.getText().toString());
        first.performClick();
        GameSdkTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof SuccessRewardDialog;
            }
        });
        assertEquals("Claimed", first.getText().toString());
        assertFalse(first.isEnabled());

        Thread.sleep(1100); // a second tap within a second counts as a double click
        list.getAdapter().getView(2, null, list).findViewById(RHelper.getId("tv_btn")).performClick();
        GameSdkTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof FailRewardDialog;
            }
        });
        Dialog fail = ShadowDialog.getLatestDialog();
        assertEquals("Sold out", ((TextView) fail.findViewById(RHelper.getId("tv_fail_tips"))).getText().toString());
        assertEquals(Arrays.asList("5/9/77", "5/9/78"), claims);
    }
}
