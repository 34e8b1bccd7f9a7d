package com.wa.base.wa.cache;

import com.wa.base.wa.config.WaConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CacheManager {
    private static final List<WaCache> caches = new CopyOnWriteArrayList<WaCache>();

    static void add(WaCache cache) {
        caches.add(cache);
    }

    /** Writes the caches to their storage files; without force only caches holding maxEntries records. */
    public static void flushAll(boolean force) {
        for (WaCache cache : caches) {
            if (force || cache.size() >= WaConfig.getMaxEntries()) {
                cache.flush();
            }
        }
    }
}
