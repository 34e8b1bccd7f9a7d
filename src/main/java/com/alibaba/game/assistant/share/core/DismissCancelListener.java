/*
 * Marks the platform's share as CANCEL whenever the attached dialog is dismissed, by writing the
 * state field directly.
 */
package com.alibaba.game.assistant.share.core;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnDismissListener {

    final AbstractPlatform platform;

    DismissCancelListener(final AbstractPlatform pParent) {
        this.platform = pParent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        platform.state = AbstractPlatform.ShareState.CANCEL;
    }
}
