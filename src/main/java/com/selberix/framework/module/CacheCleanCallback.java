package com.selberix.framework.module;

import android.util.Log;

import com.selberix.framework.basic.OnCacheCleanListener;

/**
 * 磁盘空间不足时清理缓存的回调
 */
class CacheCleanCallback implements OnCacheCleanListener {

    final ModuleLoader loader;

    CacheCleanCallback(ModuleLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCacheClean(boolean result) {
        Log.i("ModuleLoader", "clean cache result = " + result);
    }
}
