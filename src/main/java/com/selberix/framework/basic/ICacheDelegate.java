/*
 * Declares cache clearing that reports its outcome through an OnCacheCleanListener callback.
 */
package com.selberix.framework.basic;

public interface ICacheDelegate {
    /**
     * 清除Cache接口
     */
    void cleanCache( OnCacheCleanListener cacheCleanListener);
}
