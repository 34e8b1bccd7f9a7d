/*
 * Builds and memoizes one path renderer per raw resource id in a static map. create maps the known
 * id to a renderer, and get stores its result on the first request for an id.
 */
package cn.brivovia.library.svg;

import android.util.SparseArray;

import cn.brivovia.library.svg.shape.StrokedPathShape;

import com.alibaba.game.assistant.R;

/**
 * 按资源id缓存对应的绘制器
 */
public class SvgCache {

    private static final SparseArray<SvgPathRenderer> cache = new SparseArray<>();

    public static SvgPathRenderer create(int resId) {
        SvgPathRenderer renderer = null;
        // R ids are not constants here, so no switch
        if (resId == R.raw.ng_icon_loading_anim) {
            renderer = new StrokedPathShape();
        }
        return renderer;
    }

    public static SvgPathRenderer get(int resId) {
        if (cache.indexOfKey(resId) >= 0) return cache.get(resId);
        // A null result from create is stored as well, so an unknown id keeps returning null
        // without create being called again.
        cache.put(resId, create(resId));
        return cache.get(resId);
    }

    /**
     * Returns all cached renderers
     */
    public static SparseArray<SvgPathRenderer> getCache() {
        return cache;
    }
}
