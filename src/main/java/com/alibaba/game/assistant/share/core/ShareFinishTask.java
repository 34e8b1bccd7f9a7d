/*
 * Runs on the UI thread after ShareDoTask has called prepareShare. It first dismisses the wait
 * dialog. If the platform is still flagged as sharing, it navigates to the main action and clears
 * the flag. In both branches, unless the state is CANCEL, it passes the platform's parameter to
 * onPrepareShare and then calls setStateSending.
 */
package com.alibaba.game.assistant.share.core;

import android.content.Intent;

import cn.brivovia.library.navigator.Navigator;
import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;

class ShareFinishTask extends NGRunnable {

    /**
     * Task that created and posted this one; the platform is reached through it.
     */
    final ShareDoTask shareTask;

    ShareFinishTask(final ShareDoTask pParent, String runnableName, NGRunnableEnum threadPoolName) {
        super(runnableName, threadPoolName);
        this.shareTask = pParent;
    }

    @Override
    public void run() {
        shareTask.platform.dismissWaitDialog();
        if (shareTask.platform.sharing) {
            Intent intent = new Intent("com.selberix.kuang.kybc.selberix.action.MAIN");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Navigator.getInstance().toggle(intent);
            shareTask.platform.sharing = false;

            // The state is read after the wait dialog is dismissed, so a cancel recorded during
            // preparation stops the send.
            if (shareTask.platform.state != AbstractPlatform.ShareState.CANCEL) {
                shareTask.platform.onPrepareShare(shareTask.platform.parameter);
                shareTask.platform.setStateSending();
            }

        } else {
            //点取消时不做任何处理
            if (shareTask.platform.state != AbstractPlatform.ShareState.CANCEL) {
                shareTask.platform.onPrepareShare(shareTask.platform.parameter);
                shareTask.platform.setStateSending();

            }
        }
    }
}
