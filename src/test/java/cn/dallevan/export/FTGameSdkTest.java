package cn.dallevan.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import cn.dallevan.base.activity.proxy.ProxyActivity;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.actwindow.model.ActModel;
import cn.dallevan.permission.PermissionActivity;
import cn.dallevan.permission.PermissionManager;
import cn.dallevan.permission.PermissionResultCallbackBridge;

import com.alibaba.game.assistant.AppStartTest;
import com.alibaba.game.assistant.GameSdkTest;
import com.alibaba.game.assistant.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** The game SDK's public calls (FTGameSdk) as the app and a game make them, with the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FTGameSdkTest {

    BackendServer server;
    ActivityController<MainActivity> controller;
    final Recorder events = new Recorder();

    /** The game's receiver: every public event code, its last payload, the token when 5 came. */
    static class Recorder extends SDKEventReceiver {
        final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
        final Map<Integer, Object> payloads = new ConcurrentHashMap<Integer, Object>();
        volatile Object tokenAtLogout = "unset";

        @Override
        protected boolean handle(int eventCode, Object... payload) {
            if (eventCode < 100) {
                if (eventCode == 5) {
                    tokenAtLogout = PersistStore.get("ft_token");
                }
                if (payload.length > 0 && payload[0] != null) {
                    payloads.put(eventCode, payload[0]);
                }
                codes.add(eventCode);
            }
            return false;
        }

        int count(int code) {
            int n = 0;
            for (int c : codes) {
                n += c == code ? 1 : 0;
            }
            return n;
        }
    }

    @After
    public void tearDown() {
        // the game's activity goes away, and with it the SDK's delegate (a later test inits afresh)
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    void awaitEvent(final int code, final int times) throws Exception {
        GameSdkTest.waitFor(() -> events.count(code) >= times);
        assertTrue("event " + code + " in " + events.codes, events.count(code) >= times);
    }

    /** The showing dialog that holds the view of that id (the loading dialog may show as well). */
    static Dialog awaitDialog(String viewId) throws Exception {
        final int id = RHelper.getId(viewId);
        GameSdkTest.waitFor(() -> findDialog(id) != null);
        Dialog dialog = findDialog(id);
        assertNotNull(viewId, dialog);
        return dialog;
    }

    static Dialog findDialog(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = d.isShowing() && d.findViewById(id) != null ? d : found;
        }
        return found;
    }

    static JsonObject loginData(String token, String cpUserId) {
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("userId", "u-1");
        data.addProperty("cpUserId", cpUserId);
        data.addProperty("timeout", 930);
        return data;
    }

    MainActivity startApp() {
        controller = AppStartTest.startMainController();
        return controller.get();
    }

    @Test
    public void failedInitStepGivesEvent2AndInitRunsAgainAfterARefusedPreCheck() throws Exception {
        server = GameSdkTest.startBackend();
        final JsonObject config = GameSdkTest.serverConfig;
        server.handle("system.config.check", request -> {
            throw new BackendServer.ServiceError(5001000, "config down");
        });
        MainActivity main = startApp();
        awaitEvent(2, 1);
        assertFalse(events.codes.contains(1));

        // a manifest without the game id: init refuses at once
        Bundle meta = shadowOf(main.getPackageManager())
                .getInternalMutablePackageInfo(main.getPackageName()).applicationInfo.metaData;
        Bundle saved = new Bundle(meta);
        meta.remove("cn.dallevan.gameId");
        try {
            FTGameSdk.init(main, null);
            fail("init without a game id");
        } catch (Exception expected) {
        }
        meta.putAll(saved);

        server.handle("system.config.check", request -> config);
        FTGameSdk.init(main, null);
        awaitEvent(1, 1);
    }

    @Test
    public void loginRefusedAsNotOpenShowsItsDialogAndFails() throws Exception {
        server = GameSdkTest.startBackend();
        server.handle("account.login", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("rejectType", 1);
            data.addProperty("rejectMsg", "opens at ten");
            throw new BackendServer.ServiceError(4001100, "intercepted", data);
        });
        startApp();
        Dialog dialog = awaitDialog("flysdk_no_open_msg");
        TextView msg = dialog.findViewById(RHelper.getId("flysdk_no_open_msg"));
        assertEquals("opens at ten", msg.getText().toString());
        assertFalse(events.codes.contains(4));

        dialog.findViewById(RHelper.getId("flysdk_no_open_dialog_ok_btn")).performClick();
        awaitEvent(4, 1);
        assertTrue((String) events.payloads.get(4), ((String) events.payloads.get(4)).contains("游戏未开服"));
        assertFalse(events.codes.contains(3));
    }

    @Test
    public void loginShowsTheAgreementThenPopupsAndRefreshesTheTokenBeforeItExpires() throws Exception {
        server = GameSdkTest.startBackend();
        JsonObject agreement = new JsonObject();
        agreement.addProperty("enabled", true);
        agreement.addProperty("url", "http://127.0.0.1:1/agreement");
        GameSdkTest.serverConfig.add("userAgreement", agreement);
        final String cpUserId = "cp-" + System.nanoTime();
        server.handle("account.login", request -> {
            JsonObject data = loginData("tk-1", cpUserId);
            JsonObject popup = new JsonObject();
            popup.addProperty("configId", "p-" + cpUserId);
            popup.addProperty("configUrl", "http://127.0.0.1:1/popup");
            popup.addProperty("dispayTimes", 1);
            JsonArray popups = new JsonArray();
            popups.add(popup);
            data.add("popupConfigList", popups);
            return data;
        });
        server.handle("token.exchange", request -> loginData("tk-2", cpUserId));
        MainActivity main = startApp();

        // the agreement page closed without agreeing: the login fails
        awaitDialog("flysdk_dialog_webview").dismiss();
        awaitEvent(4, 1);
        assertTrue((String) events.payloads.get(4), ((String) events.payloads.get(4)).contains("拒绝《用户协议》"));

        // agreed (as the page stores it): the next login goes on to the popup, then succeeds
        Prefs.put("userAgreement_" + cpUserId, true);
        FTGameSdk.login(main, null);
        Dialog popup = awaitDialog("flysdk_dialog_webview");
        assertFalse(events.codes.contains(3));
        popup.dismiss();
        awaitEvent(3, 1);
        assertEquals("tk-1", PersistStore.get("ft_token"));

        // 930 s of validity: the token is exchanged 15 minutes before, after 30 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        GameSdkTest.waitFor(() -> "tk-2".equals(PersistStore.get("ft_token")));
        assertEquals("tk-2", PersistStore.get("ft_token"));
    }

    @Test
    public void payCreatesTheServersOrderAndLogoutClearsTheToken() throws Exception {
        server = GameSdkTest.startBackend();
        server.handle("account.login", request -> loginData("tk-1", "cp-1"));
        MainActivity main = startApp();
        awaitEvent(3, 1);

        SDKParams order = new SDKParams();
        order.put("cpOrderId", "cp-order-1");
        order.put("amount", 600);
        order.put("payCallbackURL", "http://127.0.0.1:1/paid");
        // no order from the server: unpaid
        FTGameSdk.pay(main, new SDKParams(order));
        awaitEvent(7, 1);

        server.handle("pay.order.create", request -> {
            JsonObject sent = request.getAsJsonObject("data");
            assertEquals("tk-1", sent.get("token").getAsString());
            assertEquals(600, sent.get("amount").getAsInt());
            assertEquals("http://127.0.0.1:1/paid", sent.get("callbackUrl").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("dsOrderId", "ds-1");
            return data;
        });
        FTGameSdk.pay(main, new SDKParams(order));
        awaitEvent(6, 1);
        assertEquals("ds-1", ((SDKParams) events.payloads.get(6)).get("dsOrderId", ""));

        // a channel that took the money itself has the SDK tell the server (20016)
        server.handle("pay.notify.pay", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("balance", 60);
            data.addProperty("rate", 10);
            return data;
        });
        EventPublisher.instance().publish(20016, new SDKParams().put("activityMain", main));
        awaitEvent(6, 2);
        assertEquals(60, (int) ((SDKParams) events.payloads.get(6)).get("ysdkBlance", 0));

        FTGameSdk.logout(main, null);
        awaitEvent(5, 1);
        assertNull(events.tokenAtLogout);
    }

    @Test
    public void exitAsksFirstWhenConfiguredCancelGives9ConfirmGives8() throws Exception {
        server = GameSdkTest.startBackend();
        JsonObject exitConfig = new JsonObject();
        exitConfig.addProperty("enabled", true);
        GameSdkTest.serverConfig.add("exitConfig", exitConfig);
        MainActivity main = startApp();
        awaitEvent(1, 1);

        FTGameSdk.exit(main, null);
        awaitDialog("flysdk_exit_dialog_cancel_btn").findViewById(RHelper.getId("flysdk_exit_dialog_cancel_btn")).performClick();
        awaitEvent(9, 1);
        assertFalse(events.codes.contains(8));

        Thread.sleep(1100); // exit calls within a second of the last are dropped
        FTGameSdk.exit(main, null);
        awaitDialog("flysdk_exit_dialog_exit_btn").findViewById(RHelper.getId("flysdk_exit_dialog_exit_btn")).performClick();
        awaitEvent(8, 1);
        assertTrue(main.isFinishing());
        try {
            FTGameSdk.login(main, null);
            fail("the delegate is gone after exit");
        } catch (IllegalAccessException expected) {
        }
    }

    @Test
    public void enterGameStoresTheRoleAndRefreshesTheActivityWindowExitGameStops() throws Exception {
        server = GameSdkTest.startBackend();
        server.handle("account.login", request -> loginData("tk-1", "cp-1"));
        server.handle("windows.config.check", request -> new JsonObject());
        MainActivity main = startApp();
        awaitEvent(3, 1);

        SDKParams role = new SDKParams();
        role.put("opportunityType", "enterGame");
        role.put("roleId", "r-1");
        role.put("roleName", "Hero");
        role.put("zoneId", "z-1");
        role.put("zoneName", "Zone 1");
        role.put("roleLevel", "3");
        FTGameSdk.setRoleData(main, role);
        assertEquals("r-1", ((RoleInfo) PersistStore.get("ft_role_data")).getRoleId());
        GameSdkTest.waitFor(() -> ActModel.getInstance().getActWindowInfo() != null);
        assertNotNull(ActModel.getInstance().getActWindowInfo());
        JsonObject sent = null;
        for (BackendServer.Received r : server.getReceived()) {
            sent = "windows.config.check".equals(r.service) ? r.request.getAsJsonObject("data") : sent;
        }
        assertEquals("tk-1", sent.get("token").getAsString());

        SDKParams pcRole = new SDKParams(role).put("roleId", "pc-1").put("isFromPc", true);
        FTGameSdk.setRoleData(main, pcRole);
        assertEquals("r-1", ((RoleInfo) PersistStore.get("ft_role_data")).getRoleId());

        FTGameSdk.setRoleData(main, new SDKParams(role).put("opportunityType", "exitGame"));
        assertNull(ActModel.getInstance().getActWindowInfo());
    }

    @Test
    public void mainActivitysDestroyReachesTheSdkAndDropsItsDelegate() throws Exception {
        server = GameSdkTest.startBackend();
        server.handle("account.login", request -> loginData("tk-1", "cp-1"));
        MainActivity main = startApp();
        awaitEvent(3, 1);
        FTGameSdk.setRoleData(main, new SDKParams().put("roleId", "r-1"));

        controller.pause().stop().destroy();
        try {
            FTGameSdk.setRoleData(main, new SDKParams().put("roleId", "r-2"));
            fail("no delegate after the game's activity is destroyed");
        } catch (IllegalAccessException expected) {
        }
    }

    @Test
    public void smallCalls() throws Exception {
        server = GameSdkTest.startBackend();
        JsonObject config = GameSdkTest.serverConfig;
        config.addProperty("phoneWhitelist", "true");
        config.addProperty("phoneH5", "http://127.0.0.1:1/phone");
        server.handle("account.login", request -> {
            JsonObject data = loginData("tk-1", "cp-1");
            JsonObject realName = new JsonObject();
            realName.addProperty("realNameStatus", 1);
            realName.addProperty("adult", 1);
            realName.addProperty("antiAddictionStatus", 2);
            data.add("realNameInfo", realName);
            return data;
        });
        MainActivity main = startApp();
        awaitEvent(3, 1);

        // the manifest's channel id, hex of bit-reversed bytes
        assertEquals("1000", FTGameSdk.getChannelId(main));

        RealNameInfo realName = FTGameSdk.getRealNameInfo(main);
        assertEquals(1, realName.realNameStatus);
        assertEquals(1, realName.adultStatus);
        assertEquals(2, realName.antiAddictionStatus);

        assertTrue(FTGameSdk.isShowPhone());
        FTGameSdk.showPhonePage(main, null);
        Dialog phone = awaitDialog("flysdk_dialog_webview");
        android.webkit.WebView web = phone.findViewById(RHelper.getId("flysdk_dialog_webview"));
        assertEquals("http://127.0.0.1:1/phone", shadowOf(web).getLastLoadedUrl());
        phone.dismiss();

        // the custom log: the name given is the log's type (it ends the file's name), the content
        // its body
        long start = System.currentTimeMillis() - 1000;
        assertTrue(FTGameSdk.createCustomLogFile("mylog", "custom body"));
        String body = null;
        for (File log : crashLogs(main)) {
            if (log.getName().endsWith("_mylog.log.zip") && log.lastModified() >= start) {
                ZipInputStream zip = new ZipInputStream(new FileInputStream(log));
                zip.getNextEntry();
                body = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                zip.close();
            }
        }
        assertNotNull(main.getFilesDir() + " " + crashLogs(main), body);
        assertTrue(body, body.contains("--- mylog ---\ncustom body\n"));
    }

    /**
     * The crash logs: the crash SDK keeps the context of the first app of this JVM, so its folder
     * may sit in the files folder of an earlier test of this class.
     */
    static List<File> crashLogs(MainActivity main) {
        File files = main.getFilesDir().getAbsoluteFile();
        File root = files;
        while (root.getParentFile() != null && !root.getParentFile().equals(new File(System.getProperty("java.io.tmpdir")).getAbsoluteFile())) {
            root = root.getParentFile();
        }
        String inRoot = root.toURI().relativize(files.toURI()).getPath();
        String name = root.getName();
        String prefix = name.substring(0, name.indexOf(FTGameSdkTest.class.getSimpleName()) + FTGameSdkTest.class.getSimpleName().length());
        List<File> logs = new ArrayList<File>();
        for (File sibling : root.getParentFile().listFiles()) {
            File[] found = new File(new File(sibling, inRoot), "crashsdk/logs").listFiles();
            if (sibling.getName().startsWith(prefix) && found != null) {
                logs.addAll(Arrays.asList(found));
            }
        }
        return logs;
    }

    @Test
    public void requestPermissionsAsksThroughThePermissionActivity() throws Exception {
        server = GameSdkTest.startBackend();
        MainActivity main = startApp();
        final String[] outcome = {null};
        PermissionCheckResult result = new PermissionCheckResult() {
            @Override
            public void onAllPermissionGranted() {
                outcome[0] = "granted";
            }

            @Override
            public void onPermissionDenied() {
                outcome[0] = "denied";
            }
        };
        FTGameSdk.requestPermissions(result, Manifest.permission.CAMERA);
        Intent proxy = null;
        for (Intent next; (next = shadowOf(main.getApplication()).getNextStartedActivity()) != null; ) {
            proxy = next;
        }
        assertNotNull(proxy);
        assertEquals(PermissionActivity.class.getName(), proxy.getStringExtra("targetClassName"));
        assertEquals(ProxyActivity.class.getName(), proxy.getComponent().getClassName());
        ProxyActivity screen = Robolectric.buildActivity(ProxyActivity.class, proxy).setup().get();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("granted", outcome[0]);
        assertTrue(screen.isFinishing());

        // sent to the settings screen instead, the caller still hears the outcome
        final Bundle[] finished = {null};
        SDKParams params = new SDKParams();
        params.put("goToSetting", true);
        PermissionManager.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionResultCallbackBridge() {
            @Override
            public void onGranted(String permission) {
            }

            @Override
            public void onDenied(String permission) {
            }

            @Override
            public void finished(Bundle result) {
                finished[0] = result;
            }
        }, params, 101);
        Intent settingsProxy = shadowOf(main.getApplication()).getNextStartedActivity();
        ProxyActivity settingsScreen = Robolectric.buildActivity(ProxyActivity.class, settingsProxy).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(finished[0]);
        assertFalse(finished[0].getBoolean(Manifest.permission.RECORD_AUDIO, true));
        assertTrue(settingsScreen.isFinishing());
    }
}
