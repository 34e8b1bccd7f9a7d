/*
 * Callback for the authorization step; it reports completion, cancel or failure, each with the
 * same payload type.
 */
package com.alibaba.game.assistant.share.core;

/**
 * 分享-授权回调
 *
 */
public interface ShareAuthCallback<T> {
    void onComplete(T data);
    void onCancel(T data);
    void onFailed(T data);
}
