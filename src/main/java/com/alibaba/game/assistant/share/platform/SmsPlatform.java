package com.alibaba.game.assistant.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.brivovia.library.stat.log.NGLog;

import com.alibaba.game.assistant.share.core.ShareParameter;

/**
 * Shares the joined text (built as DefaultSharePlatform builds it) through the messaging app, an
 * smsto: intent with sms_body.
 */
public class SmsPlatform extends DefaultSharePlatform {

    private static final NGLog LOGGER = NGLog.getLogger(SmsPlatform.class.getName());

    public SmsPlatform(Context context, ShareParameter parameter) {
        super(context, parameter);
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
}
