/*
 * Handles one platform's authorization results: completion calls share2(null) on the platform,
 * cancellation sets its state to CANCEL, and failure does nothing, so the platform's state stays
 * as it was.
 */
package com.alibaba.game.assistant.share.core;

final class CancelOnCancelAuthCallback implements ShareAuthCallback {

    /**
     * Platform that every handler acts on; set once, in the constructor.
     */
    final AbstractPlatform platform;

    CancelOnCancelAuthCallback(final AbstractPlatform pParent) {
        this.platform = pParent;
    }

    @Override
    public void onCancel(Object param) {
        // Each handler casts its argument to ShareParameter, so an argument of another type throws
        // ClassCastException.
        ShareParameter parameter = (ShareParameter) param;
        cancelShare(parameter);
    }

    public void clearCallback(ShareParameter parameter) {
        this.platform.share2(null);
    }

    @Override
    public void onComplete(Object param) {
        ShareParameter parameter = (ShareParameter) param;
        clearCallback(parameter);
    }

    @Override
    public void onFailed(Object param) {
        ShareParameter parameter = (ShareParameter) param;
        ignoreFailure(parameter);
    }

    public void ignoreFailure(ShareParameter parameter) {
    }

    public void cancelShare(ShareParameter parameter) {
        platform.setState(AbstractPlatform.ShareState.CANCEL);
    }
}
