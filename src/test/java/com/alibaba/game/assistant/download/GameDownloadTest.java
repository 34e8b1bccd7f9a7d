package com.alibaba.game.assistant.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.brivovia.uikit.webview.bridge.JSInterface;

import com.alibaba.game.assistant.MainActivity;
import com.alibaba.game.assistant.LaunchActivity;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.navigator.NavigatorService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Game downloads from the page or a link it opens, and the install of the finished APK. */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {

    private static final byte[] APK = new byte[200 * 1024];

    static {
        new Random(11).nextBytes(APK);
    }

    private HttpServer server;
    private String base;
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                boolean found = exchange.getRequestURI().getPath().endsWith("/game.apk");
                exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(found ? 200 : 404, found ? APK.length : -1);
                OutputStream out = exchange.getResponseBody();
                if (found) {
                    out.write(APK);
                }
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        app = RuntimeEnvironment.getApplication();
        startMain();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void startMain() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup();
        main = controller.get();
        Intent again;
        while ((again = shadowOf(main).getNextStartedActivity()) != null) {
            controller.newIntent(again);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        webView = findWebView(main.getCurrentFragment().getView());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page's call window.JSBridge.prompt(...) of downloadGame. */
    private void downloadGame(int pkgId, String url) {
        JSInterface bridge = (JSInterface) shadowOf(webView).getJavascriptInterface("JSBridge");
        bridge.prompt("{\"clz\":\"GameAssistantClient\",\"method\":\"downloadGame\",\"args\":{\"pkgId\":" + pkgId
                + ",\"pkgName\":\"Game\",\"url\":\"" + url + "\",\"callbackId\":\"cb" + pkgId + "\"}}");
    }

    /** Runs the main looper until the page's last script holds the text. */
    private String awaitPage(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        String last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            last = shadowOf(webView).getLastLoadedUrl();
            if (last != null && last.contains(text)) {
                return last;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("page did not get " + text + ", last: " + last);
    }

    private String notificationText(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(id);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void pageDownloadWritesTheApkAndOpensTheInstaller() throws Exception {
        downloadGame(101, base + "/files/game.apk");
        String script = awaitPage("onComplete");
        assertTrue(script, script.contains("'cb101'") && script.contains("\"status\":true"));
        assertEquals(app.getString(R.string.app_download_complete), notificationText(101));

        // completion asks NavigatorService to install; it brings MainActivity the request
        Intent service = null;
        for (int i = 0; i < 500 && (service == null || !NavigatorService.class.getName().equals(service.getComponent().getClassName())); i++) {
            // binds of the IPC service are listed too; the start follows the page's callback, on the download's thread
            Thread.sleep(service == null ? 20 : 0);
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull("NavigatorService was not started", service);
        Robolectric.buildService(NavigatorService.class, service).create().startCommand(0, 1);
        controller.newIntent(shadowOf(app).getNextStartedActivity());

        // no su install here, so the system installer is asked for a result
        org.robolectric.shadows.ShadowActivity.IntentForResult installer = null;
        for (int i = 0; i < 500 && installer == null; i++) {
            Thread.sleep(20);
            installer = shadowOf(main).getNextStartedActivityForResult();
            if (installer != null && !Intent.ACTION_INSTALL_PACKAGE.equals(installer.intent.getAction())) {
                installer = null;
            }
        }
        assertNotNull(installer);
        assertTrue(installer.requestCode >= InstallManager.REQUEST_CODE_MIN && installer.requestCode <= InstallManager.REQUEST_CODE_MAX);
        assertArrayEquals(APK, Files.readAllBytes(new File(installer.intent.getData().getPath()).toPath()));

        shadowOf(main).receiveResult(installer.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.text_install_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingFileFailsAndARequestWithoutRecordStartsNothing() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int shown = shadowOf(manager).size();
        DownloadAssistant.startDownload(null, null);
        downloadGame(102, base + "/files/gone.apk");
        String script = awaitPage("onError");
        assertTrue(script, script.contains("'cb102'") && script.contains("\"status\":false"));
        assertEquals(app.getString(R.string.app_download_failed), notificationText(102));
        // only the failed download got a notification
        assertEquals(shown + 1, shadowOf(manager).size());
    }

    @Test
    public void anApkLinkInThePageIsDownloadedInTheApp() throws Exception {
        String link = base + "/files/game.apk?from=page";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        String text = null;
        for (int i = 0; i < 500 && !app.getString(R.string.app_download_complete).equals(text); i++) {
            Thread.sleep(20);
            text = notificationText(link.hashCode());
        }
        assertEquals(app.getString(R.string.app_download_complete), text);
    }
}
