/*
 * Maps a channel string from the share dialog to a concrete platform object and gives it the tag
 * that stat reporting later reads through getStatTag. Before building any platform it makes sure
 * the Umeng SDK is initialized, once per process, with the application context. WECHAT,
 * WECHAT_TIMELINE, QQ and QZONE get a flag that is true only for SCREEN_SHOT content. SINA needs
 * an Activity context, and anything that matches no branch falls back to DefaultSharePlatform.
 */
package com.alibaba.game.assistant.share;

import android.app.Activity;
import android.content.Context;

import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.share.platform.CopyLinkPlatform;
import com.alibaba.game.assistant.share.platform.DefaultSharePlatform;
import com.alibaba.game.assistant.share.platform.SharePlatform;
import com.alibaba.game.assistant.share.platform.SinaWeiboPlatform;
import com.alibaba.game.assistant.share.platform.SmsPlatform;
import com.alibaba.game.assistant.share.platform.QZonePlatform;
import com.alibaba.game.assistant.share.platform.WeChatPlatform;
import com.alibaba.game.assistant.share.core.AbstractPlatform;
import com.alibaba.game.assistant.share.core.ShareParameter;
import com.umeng.commonsdk.UMConfigure;

public class PlatformFactory {

    public static final String WECHAT = "wechat";
    public static final String WECHAT_TIMELINE = "wechat_timeline";
    public static final String QQ = "qq";
    public static final String QZONE = "qzone";
    public static final String SINA = "sina";
    public static final String SMS = "sms";
    public static final String COPY_LINK = "copy_link";
    public static final String MORE = "more";

    private static volatile boolean initialized = false;

    public static final String[] DEFAULT_CHANNELS = new String[]{
            SMS,
            COPY_LINK,
            MORE
    };

    /**
     * Matching uses case-sensitive equals, so callers must pass the exact constants; ShareDialog
     * does this by storing the constant itself in PlatformData.channel.
     */
    public static AbstractPlatform createPlatform(Context context, ShareParameter parameter, String channel, PlatformData.ShareContentType contentType) {
        AbstractPlatform platform;

        // Runs on every call but returns at once after the first successful init, so the platform
        // constructors below can rely on Umeng being configured.
        initUmengSdk();

        if (WECHAT.equals(channel)) {
            // The two WeChat branches differ only in the third argument: false here, true for
            // WECHAT_TIMELINE.
            platform = new WeChatPlatform(context, parameter, false, contentType == PlatformData.ShareContentType.SCREEN_SHOT);
            platform.setStatTag("");
        } else if (WECHAT_TIMELINE.equals(channel)) {
            platform = new WeChatPlatform(context, parameter, true, contentType == PlatformData.ShareContentType.SCREEN_SHOT);
            platform.setStatTag("");
        } else if (QQ.equals(channel)) {
            platform = new SharePlatform(context, parameter, contentType == PlatformData.ShareContentType.SCREEN_SHOT);
            // QQ and COPY_LINK are the only channels with a non-empty stat tag; the others report
            // "".
            platform.setStatTag("qq");
        } else if (QZONE.equals(channel)) {
            platform = new QZonePlatform(context, parameter, contentType == PlatformData.ShareContentType.SCREEN_SHOT);
            platform.setStatTag("");
        } else if (SINA.equals(channel) && context instanceof Activity) {
            platform = new SinaWeiboPlatform((Activity) context, parameter);
            platform.setStatTag("");
        } else if (SMS.equals(channel)) {
            platform = new SmsPlatform(context, parameter);
            platform.setStatTag("");
        } else if (COPY_LINK.equals(channel)) {
            platform = new CopyLinkPlatform(context, parameter);
            platform.setStatTag("copy");

        } else {
            platform = new DefaultSharePlatform(context, parameter);
            platform.setStatTag("");
        }
        return platform;
    }

    /**
     * synchronized keeps two threads that both see an uninitialized SDK from running init twice.
     */
    private synchronized static void initUmengSdk() {
        if (UMConfigure.getInitStatus()) {
            return;
        }
        // Uses the application instance rather than the caller's context, so the SDK holds no
        // reference to a short-lived Activity.
        Context context = MainApp.getInstance();
        String appKey = context.getString(R.string.umeng_app_key);
        UMConfigure.init(context, appKey, AppInfo.getChannelId(context),
                UMConfigure.DEVICE_TYPE_PHONE, "");
        // Turns on encryption only after init has run.
        UMConfigure.setEncryptEnabled(true);
    }

}
