/*
 * Handles one platform's authorization results: completion calls share2(null) on the platform,
 * while both cancellation and failure set its state to CANCEL, so a failed authorization ends the
 * share the same way a user cancel does.
 */
package com.alibaba.game.assistant.share.core;

final class CancelOnFailureAuthCallback implements ShareAuthCallback {

    final AbstractPlatform platform;


    CancelOnFailureAuthCallback(final AbstractPlatform pParent) {
        this.platform = pParent;
    }

    @Override
    public void onCancel(Object param) {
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
        // Failure goes through markCancelled, which sets the same CANCEL state that cancelShare
        // sets.
        markCancelled(parameter);
    }

    public void cancelShare(ShareParameter parameter) {
        platform.setState(AbstractPlatform.ShareState.CANCEL);
    }

    public void markCancelled(ShareParameter parameter) {
        this.platform.setState(AbstractPlatform.ShareState.CANCEL);
    }
}
