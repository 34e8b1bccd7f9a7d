// Stand-in for the UMeng share SDK (outside code). No social app or server is called: share()
// takes the share as the service would, records it (ShareAction.shared) and reports to the
// listener on the main thread: onStart, then onResult, or onError when the platform has no app id
// configured. A test may make the next shares answer cancel with answerCancel(true).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {

    public static final List<ShareAction> shared = Collections.synchronizedList(new ArrayList<ShareAction>());
    private static volatile boolean answerCancel;

    public final Activity activity;
    public SHARE_MEDIA platform;
    public String text;
    public UMImage image;
    public UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public static void answerCancel(boolean cancel) {
        answerCancel = cancel;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        shared.add(this);
        final boolean cancel = answerCancel;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onStart(platform);
                String appId = PlatformConfig.appIds.get(platform);
                if (cancel) {
                    listener.onCancel(platform);
                } else if (appId == null || appId.length() == 0) {
                    listener.onError(platform, new IllegalStateException("no app id for " + platform));
                } else {
                    listener.onResult(platform);
                }
            }
        });
    }
}
