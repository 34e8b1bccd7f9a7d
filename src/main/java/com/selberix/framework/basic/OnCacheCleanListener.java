/*
 * Callback invoked with a boolean outcome once a cache clean finishes.
 */
package com.selberix.framework.basic;

public interface OnCacheCleanListener {
    /**
     * 清除Cache事件回调
     */
    void onCacheClean(boolean result);
}
