/*
 * Shows a borderless grid of share channels for one ShareParameter and serves as the
 * ShareAuthCallback for the platform the user picks. The caller builds it, may set channels and a
 * content type, and then shows it. onCreate builds the grid from those explicit channels, or else
 * from the flex-config "list" plus SMS and MORE. A click goes to ShareItemClickListener, which
 * stores the chosen platform in this dialog. A completed auth then re-runs share2 on that stored
 * platform.
 */
package com.alibaba.game.assistant.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.uikit.adapterview.NGLineBreakLayout;

import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.share.core.AbstractPlatform;
import com.alibaba.game.assistant.share.core.ShareAuthCallback;
import com.alibaba.game.assistant.share.core.ShareParameter;
import com.alibaba.game.assistant.share.core.ShareUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class ShareDialog extends Dialog implements View.OnClickListener, ShareAuthCallback {

    private static final NGLog LOG = NGLog.getLogger(ShareDialog.class.getName());

    /**
     * NGLineBreakLayout exposes an adapter and an item-click listener, which take the place of a
     * GridView here.
     */
    private NGLineBreakLayout gridView;
    private ArrayList<String> channels;
    private PlatformData.ShareContentType contentType;

    /**
     * Package-private so ShareItemClickListener can set it on each click; it stays null until the
     * first click.
     */
    AbstractPlatform platform;
    /**
     * The dialog's own copy, passed to every platform it creates.
     */
    ShareParameter parameter;

    public ShareDialog(Context context, ShareParameter parameter) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }

        // A fully transparent window background, so only the layout's own drawing shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        try {
            // Works on a clone; if cloning is unsupported it falls back to sharing the caller's
            // instance.
            this.parameter = (ShareParameter) parameter.clone();
        } catch (CloneNotSupportedException e) {
            LOG.debug("Share# clone not support");
            this.parameter = parameter;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog);
        initViews();
    }

    /**
     * Read only in onCreate, so it must be set before the dialog is first shown.
     */
    public void setChannels(ArrayList<String> channels) {
        this.channels = channels;
    }

    /**
     * Must also be set before show(); if it is never set, each PlatformData gets a null type, and
     * PlatformFactory then treats the item as non-screenshot.
     */
    public void setContentType(PlatformData.ShareContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initViews() {
        gridView = (NGLineBreakLayout) findViewById(R.id.share_gridView);
        ArrayList<PlatformData> list = buildPlatformList();
        gridView.setAdapter(new ShareAdapter(getContext(), list));
        gridView.setOnItemClickListener(new ShareItemClickListener(this));
        findViewById(R.id.account_dialog_close).setOnClickListener(this);
    }

    private ArrayList<PlatformData> buildPlatformList() {
        // An explicit non-empty channel list wins; a null or empty list falls back to remote
        // config.
        boolean hasChannelConfig = channels != null && channels.size() > 0;
        ArrayList<PlatformData> platformList = new ArrayList<>();
        if (hasChannelConfig) {
            addChannelPlatforms(platformList, channels);
        } else {
            // Assumes the "list" flex-config value is a JSONArray; the cast fails on any other
            // type.
            ArrayList<String> props = ShareUtil.parseStringList((JSONArray) ShareParameter.getFlexConfigValue("list"));
            addDefaultPlatforms(platformList, props);
        }

        return platformList;
    }

    private void addChannelPlatforms(ArrayList<PlatformData> platformList, ArrayList<String> channels) {
        createPlatformItems(platformList, channels);
    }

    private void addDefaultPlatforms(ArrayList<PlatformData> platformList, ArrayList<String> props) {
        // Appends to the config list in place with no duplicate check, so a config that already
        // names "sms" produces two SMS buttons.
        props.add(PlatformFactory.SMS);
        props.add(PlatformFactory.MORE);
        createPlatformItems(platformList, props);
    }

    /**
     * Keeps input order and silently skips unrecognized names. SMS and MORE match case-sensitively
     * and the rest ignore case, e.g. "QQ" yields a QQ button but "SMS" yields nothing. COPY_LINK
     * has no branch here.
     */
    private void createPlatformItems(ArrayList<PlatformData> target, ArrayList<String> channels) {
        if (channels == null || channels.size() == 0) {
            return ;
        }
        for (String channel : channels) {
            PlatformData platformData = null;
            if (PlatformFactory.WECHAT_TIMELINE.equalsIgnoreCase(channel)) {
                // Stores the constant rather than the raw input, so PlatformFactory's exact match
                // succeeds even for "WeChat_Timeline".
                platformData = new PlatformData(MainApp.getInstance().getString(R.string.wechat_timeline), R.drawable.share_wechat_selector, PlatformFactory.WECHAT_TIMELINE, contentType);
            } else if (PlatformFactory.SINA.equalsIgnoreCase(channel)) {
                platformData = new PlatformData(MainApp.getInstance().getString(R.string.sina), R.drawable.share_sina_selector, PlatformFactory.SINA, contentType);
            } else if (PlatformFactory.QQ.equalsIgnoreCase(channel)) {
                platformData = new PlatformData(MainApp.getInstance().getString(R.string.qq_friend), R.drawable.share_qq_selector, PlatformFactory.QQ, contentType);
            } else if (PlatformFactory.SMS.equals(channel)) {
                platformData = new PlatformData(MainApp.getInstance().getString(R.string.sms), R.drawable.share_sms_selector, PlatformFactory.SMS, contentType);
            } else if (PlatformFactory.WECHAT.equalsIgnoreCase(channel)) {
                platformData = new PlatformData(MainApp.getInstance().getString(R.string.wechat_friend), R.drawable.share_friends_selector, PlatformFactory.WECHAT, contentType);
            } else if (PlatformFactory.QZONE.equalsIgnoreCase(channel)) {
                platformData = new PlatformData(MainApp.getInstance().getString(R.string.qq_zone), R.drawable.share_qzone_selector, PlatformFactory.QZONE, contentType);
            } else if (PlatformFactory.MORE.equals(channel)) {
                platformData = new PlatformData(MainApp.getInstance().getString(R.string.more), R.drawable.share_more_selector, PlatformFactory.MORE, contentType);
            }

            if (platformData != null) {
                target.add(platformData);
            }
        }
    }

    @Override
    public void onComplete(Object o) {
        onShareComplete((ShareParameter) o);
    }

    @Override
    public void onFailed(Object o) {
        onShareFailed((ShareParameter) o);
    }

    @Override
    public void onCancel(Object o) {
        onShareCancelled((ShareParameter) o);
    }

    /**
     * Retries share2 on the platform chosen by the last click, with this dialog again as callback.
     */
    public void onShareComplete(ShareParameter parameter) {
        if (platform != null) {
            platform.share2(this);
        }
    }

    public void onShareFailed(ShareParameter parameter) {

    }

    public void onShareCancelled(ShareParameter parameter) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // R ids are not constants here, so no switch
        if (id == R.id.account_dialog_close) {
            dismiss();
        }
    }


}
