package com.alibaba.game.assistant.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.brivovia.uikit.webview.bridge.JSInterface;

import com.alibaba.game.assistant.LaunchActivity;
import com.alibaba.game.assistant.MainActivity;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.share.core.ShareParameter;
import com.alibaba.game.assistant.share.core.ShareUtil;
import com.selberix.framework.basic.Framework;
import com.selberix.framework.basic.INotify;
import com.selberix.framework.basic.Notification;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shares started by the page's JS bridge, through the share dialog or straight to one platform. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private MainActivity main;
    private WebView webView;

    @Before
    public void startApp() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idle(10);
        Intent next = shadowOf(launch).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        Intent again;
        while ((again = shadowOf(main).getNextStartedActivity()) != null) {
            if (MainActivity.class.getName().equals(again.getComponent().getClassName())) {
                controller.newIntent(again);
            }
        }
        idle(1);
        Fragment home = main.getCurrentFragment();
        webView = findWebView(home.getView());
        ShareAction.shared.clear();
    }

    @After
    public void answerNormally() {
        ShareAction.answerCancel(false);
    }

    @Test
    public void pageSharesToWeChatFriendThroughTheDialog() throws Exception {
        installApp("com.tencent.mm");
        pageShare("{\"title\":\"Tide\",\"content\":\"Come play\",\"shareUrl\":\"http://127.0.0.1/g/7\","
                + "\"callbackId\":\"cb7\"}");
        idle(1);
        assertTrue(shadowOf(webView).getLastLoadedUrl(),
                shadowOf(webView).getLastLoadedUrl().contains("onCallback('cb7', {\"message\":\"success\",\"status\":true})"));

        clickItem(R.string.wechat_friend);
        ShareAction action = awaitShare();
        assertEquals(SHARE_MEDIA.WEIXIN, action.platform);
        assertEquals("Tide", action.web.title);
        assertEquals("Come play", action.web.description);
        assertEquals("http://127.0.0.1/g/7", action.web.url);
        idle(1);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboGetsTheJoinedText() throws Exception {
        installApp("com.sina.weibo");
        pageShare("{\"title\":\"Tide\",\"content\":\"Come play\",\"shareUrl\":\"http://127.0.0.1/g/12\",\"platform\":\"sina\"}");
        ShareAction action = awaitShare();
        assertEquals(SHARE_MEDIA.SINA, action.platform);
        assertEquals("Tide ,Come play ,http://127.0.0.1/g/12", action.text);
    }

    @Test
    public void copyLinkPutsTheUrlOnTheClipboard() throws Exception {
        pageShare("{\"title\":\"Tide\",\"shareUrl\":\"http://127.0.0.1/g/8\",\"platform\":\"copy_link\"}");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < 100 && !clipboard.hasPrimaryClip(); i++) {
            Thread.sleep(50);
            idle(1);
        }
        assertEquals("http://127.0.0.1/g/8", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledShareReportsCancel() throws Exception {
        installApp("com.tencent.mobileqq");
        ShareAction.answerCancel(true);
        pageShare("{\"title\":\"Tide\",\"shareUrl\":\"http://127.0.0.1/g/9\",\"platform\":\"wechat, qq\"}");
        clickItem(R.string.qq_friend);
        assertEquals(SHARE_MEDIA.QQ, awaitShare().platform);
        idle(1);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareMessageSendsTheTextBySmsFromTheDialog() {
        Recorder results = new Recorder("ng_share_success");
        Bundle args = new Bundle();
        args.putString("title", "Tide");
        args.putString("content", "Come play");
        args.putString("shareUrl", "http://127.0.0.1/g/10");
        Framework.getInstance().getEnvironment().sendMessage("ng_message_id_share", args);
        idle(1);
        clickItem(R.string.sms);
        Intent sms = awaitStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Tide ,Come play ,http://127.0.0.1/g/10", sms.getStringExtra("sms_body"));
        assertEquals(1, results.received.size());
    }

    @Test
    public void moreOpensTheSystemChooserWithTheText() {
        pageShare("{\"title\":\"Tide\",\"content\":\"Come play\",\"shareUrl\":\"http://127.0.0.1/g/11\",\"platform\":\"more\"}");
        Intent chooser = awaitStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Tide ,Come play ,http://127.0.0.1/g/11", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pulledUpShareTakesItsResultFromTheFramework() {
        Recorder cancels = new Recorder("ng_share_cancel");
        ShareParameter parameter = new ShareParameter();
        parameter.putString("title", "Tide");
        parameter.putString("platform", "wechat");
        ShareUtil.startShareActivity(parameter);
        idle(1);
        // WeChat is not installed: nothing goes out, the held share waits for its result
        assertEquals(main.getString(R.string.no_installed_app), ShadowToast.getTextOfLatestToast());
        assertTrue(ShareAction.shared.isEmpty());
        Bundle result = new Bundle();
        result.putBoolean("bundle_param_is_cancel", true);
        Framework.getInstance().getEnvironment().sendNotification(new Notification("base_biz_share_result", result));
        idle(1);
        assertEquals(1, cancels.received.size());
    }

    /** Keeps the framework notifications of one name. */
    static class Recorder implements INotify {
        final List<Notification> received = new ArrayList<Notification>();

        Recorder(String name) {
            Framework.getInstance().getEnvironment().registerNotification(name, this);
        }

        @Override
        public void onNotify(Notification notification) {
            received.add(notification);
        }
    }

    private Intent awaitStarted() {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(1);
            started = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(started);
        return started;
    }

    private String pageShare(String args) {
        JSInterface bridge = (JSInterface) shadowOf(webView).getJavascriptInterface("JSBridge");
        return bridge.prompt("{\"clz\":\"GameAssistantClient\",\"method\":\"share\",\"args\":"
                + JSONObject.quote(args) + "}");
    }

    private void clickItem(int nameRes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ShareDialog && dialog.isShowing());
        ViewGroup grid = (ViewGroup) dialog.findViewById(R.id.share_gridView);
        String name = main.getString(nameRes);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.name)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + name);
    }

    private void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(main.getPackageManager()).installPackage(info);
    }

    private static ShareAction awaitShare() throws InterruptedException {
        for (int i = 0; i < 100 && ShareAction.shared.isEmpty(); i++) {
            Thread.sleep(50);
            idle(1);
        }
        assertEquals(1, ShareAction.shared.size());
        return ShareAction.shared.get(0);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
