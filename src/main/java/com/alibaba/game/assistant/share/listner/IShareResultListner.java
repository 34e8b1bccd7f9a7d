/*
 * Callback contract for a share action, with one method each for success, failure and
 * cancellation.
 */
package com.alibaba.game.assistant.share.listner;

public interface IShareResultListner {

    /**
     * 分享成功
     */
    void onShareSuccess();

    /**
     * 分享失败
     */
    void onShareFail();

    /**
     * 取消分享
     */
    void onShareCancel();

}
