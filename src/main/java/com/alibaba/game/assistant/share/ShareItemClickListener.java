/*
 * Handles a tap in the share grid: it builds the platform for the tapped channel against the
 * dialog's parameter, stores it in the dialog and starts sharing. It reports a "btn_sharechannel"
 * stat with the platform's tag. The dialog closes only if share2 reports that sharing started.
 */
package com.alibaba.game.assistant.share;

import android.app.Activity;
import android.view.View;

import cn.brivovia.library.stat.ActivityStat;
import cn.brivovia.uikit.adapterview.NGLineBreakLayout;

import com.selberix.framework.basic.Framework;

class ShareItemClickListener implements NGLineBreakLayout.OnItemClickListener {

    final ShareDialog dialog;

    ShareItemClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(NGLineBreakLayout parent, View convertView, int position) {
        ShareAdapter shareAdapter = (ShareAdapter) parent.getAdapter();
        PlatformData item = shareAdapter.getItem(position);

        // Uses the framework's current Activity instead of the dialog context, because SINA
        // requires an Activity and SharePlatform casts its context to one.
        Activity activity = Framework.getInstance().getEnvironment().getCurrentActivity();
        // Stored on the dialog so a later onComplete callback can call share2 on the same
        // platform.
        dialog.platform = PlatformFactory.createPlatform(activity, dialog.parameter, item.channel, item.contentType);
        boolean shared = dialog.platform.share2(dialog);

        String statTag = "" + dialog.platform.getStatTag();

        // The value reported is the platform's stat tag as a string, e.g. "qq" for QQ, "copy" for
        // copy-link, "" for WeChat.
        String clientTag = ModuleShareDef.From.CLIENT.equals(dialog.parameter.getString(ModuleShareDef.Key.FROM))
                ? "" + dialog.platform.getStatTag() : statTag;

        ActivityStat.reportAddStat("btn_sharechannel",
                ModuleShareDef.From.ACTIVITY.equals(dialog.parameter.getString(ModuleShareDef.Key.FROM))
                        ? "" + dialog.platform.getStatTag() : clientTag, null, null);

        // When share2 returns false the dialog stays open, letting the user pick another channel.
        if (shared) {
            dialog.dismiss();
        }
    }
}
