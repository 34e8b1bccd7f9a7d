/*
 * Lazily fills a static map from int id to renderer, calling createDrawable at most once per id.
 */
package cn.brivovia.library.svg.node;

import android.util.SparseArray;

import cn.brivovia.library.svg.SvgPathRenderer;

public class SvgCache {
    private static final SparseArray<SvgPathRenderer> CACHE = new SparseArray<>();

    // No drawables are registered, so every id resolves to null.
    public static SvgPathRenderer createDrawable(final int name) {
        return null;
    }

    public static SvgPathRenderer get(final int name) {
        // indexOfKey tells a stored null apart from a missing key, so an id that produced null is
        // served from the map and is not created again.
        final int index = CACHE.indexOfKey(name);
        if (index >= 0) {
            return CACHE.get(name);
        }
        CACHE.put(name, SvgCache.createDrawable(name));
        return CACHE.get(name);
    }

    /**
     * Returns the live map, so changes made by callers affect later get calls.
     */
    public static SparseArray<SvgPathRenderer> getCache() {
        return CACHE;
    }
}
