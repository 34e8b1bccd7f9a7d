package com.alibaba.game.assistant.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.brivovia.library.stat.log.NGLog;

import com.alibaba.game.assistant.share.core.AbstractPlatform;
import com.alibaba.game.assistant.share.core.ShareAuthCallback;
import com.alibaba.game.assistant.share.core.ShareParameter;

/**
 * Shares the joined text through the messaging app (an smsto: intent with sms_body).
 */
public class SmsPlatform extends AbstractPlatform {

    private static final NGLog LOGGER = NGLog.getLogger(SmsPlatform.class.getName());

    public SmsPlatform(Context context, ShareParameter parameter) {
        super(context, parameter);
    }

    @Override
    public void doAuth(ShareParameter parameter, ShareAuthCallback callback) {

    }

    @Override
    public boolean canShareDirectly() {
        return true;
    }

    @Override
    public boolean canAuthorize() {
        return true;
    }

    @Override
    protected boolean needsTitle() {
        return false;
    }

    @Override
    public void doShare(ShareParameter p) {
        // stores the joined text in p
        DefaultSharePlatform.buildShareText(p);
    }

    @Override
    public String getThumbUrl() {
        return null;
    }

    @Override
    public void onPrepareShare(ShareParameter parameter) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", this.parameter.getText());
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            getContext().startActivity(intent);
            notifySuccess();
        } catch (Exception e) {
            // no messaging app
            LOGGER.error(e);
            notifyFail();
        }
    }

    @Override
    public boolean checkNetwork() {
        return true;
    }

    @Override
    protected boolean shareWithAuth(ShareParameter parameter, ShareAuthCallback callback) {
        return false;
    }
}
