/*
 * Implements every share callback as a no-op, so a subclass overrides only the outcomes it cares
 * about.
 */
package com.alibaba.game.assistant.share.listner;

public class ShareResultAdapter implements IShareResultListner {
    @Override
    public void onShareSuccess() {

    }

    @Override
    public void onShareFail() {

    }

    @Override
    public void onShareCancel() {

    }
}
