package cn.dallevan.ftimpl.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import cn.dallevan.base.activity.proxy.ProxyActivity;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.export.SDKEventReceiver;
import cn.dallevan.ftimpl.h5.NativeWebView;

import com.alibaba.game.assistant.AppStartTest;
import com.alibaba.game.assistant.GameSdkTest;
import com.alibaba.game.assistant.MainActivity;
import com.google.gson.JsonObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;

/** The SDK's web pages: call("showMailBox") → OperationLauncher → WebviewActivity hosted by ProxyActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OperationLauncherTest {

    BackendServer server;

    public static class PageStates extends SDKEventReceiver {
        final List<String> states = new CopyOnWriteArrayList<String>();

        @Subscribe(event = 13)
        private void onPageState(SDKParams params) {
            states.add(params.get("pageName", "") + ":" + params.get("pageState", 0));
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void mailBoxOpensInTheWebPageWithItsBarChooserAndConfirmThenCloses() throws Exception {
        server = GameSdkTest.startBackend();
        JsonObject pages = new JsonObject();
        String mailUrl = server.getUrl() + "/mail.html?biz_str=O:landscape";
        pages.addProperty("mail", mailUrl);
        GameSdkTest.serverConfig.add("operationPages", pages);
        GameSdkTest.acceptLogin(server, "tk-1", "u-1");
        PageStates pageStates = new PageStates();
        MainActivity main = GameSdkTest.startLoggedIn();

        FTGameSdk.call("showMailBox", main, null);
        Intent proxy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProxyActivity.class.getName(), proxy.getComponent().getClassName());
        ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class, proxy).setup();
        ProxyActivity page = controller.get();
        NativeWebView webView = (NativeWebView) AppStartTest.findWebView(page.getWindow().getDecorView());
        assertEquals(mailUrl, shadowOf(webView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(Arrays.asList("mail:1"), pageStates.states);
        // the bottom bar wears the skin's image (assets/skin/img/webview_bar_bg.png)
        View bar = page.findViewById(RHelper.getId("flysdk_activity_bottom_menu"));
        assertTrue(String.valueOf(bar.getBackground()), bar.getBackground() instanceof BitmapDrawable);

        // the page's image upload: the chooser opens and its result goes back to the page
        final Uri[][] chosen = new Uri[1][];
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://img/1")));
        assertEquals("content://img/1", chosen[0][0].toString());

        // the page's JS confirm is asked in a dialog and answered with its button
        final Boolean[] confirmed = new Boolean[1];
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        confirmed[0] = (Boolean) JsResult.class.getMethod("getResult").invoke(args[0]);
                        return null;
                    }
                });
        JsResult result = ReflectionHelpers.callConstructor(JsResult.class,
                ReflectionHelpers.ClassParameter.from(receiverType, receiver));
        assertTrue(chrome.onJsConfirm(webView, mailUrl, "Delete the mail?", result));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, confirmed[0]);

        page.findViewById(RHelper.getId("ibClose")).performClick();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("mail:1", "mail:2"), pageStates.states);
    }
}
