/*
 * Drawable state that adds an ARGB_8888 bitmap sized to the renderer times a density-derived
 * scale, with a static per-resource-id cache of these states.
 */
package cn.brivovia.library.svg;

import android.graphics.Bitmap;
import android.util.SparseArray;

public class SvgBitmapState extends SvgDrawableState {

    private float scale = 1F;
    private static SparseArray<SvgBitmapState> cache = new SparseArray<SvgBitmapState>();
    private Bitmap bitmap;

    public SvgBitmapState(int resId, SvgPathRenderer renderer, float scale) {
        super(resId, renderer);
        // Scale is density times the requested scale, halved. For example, a density of 3 and a
        // scale of 1 give 1.5, so a 48x48 renderer gets a 72x72 bitmap, with sizes truncated to
        // int.
        this.scale = (SVGHelper.getDensity() * scale / 2);
        createBitmap();
    }

    private void createBitmap() {
        bitmap = Bitmap.createBitmap((int) (renderer.getWidth() * scale), (int) (renderer.getHeight() * scale), Bitmap.Config.ARGB_8888);
    }

    public float getScale() {
        return scale;
    }


    public Bitmap getBitmap() {
        // A missing or recycled bitmap is rebuilt at the same size, so callers always get a usable
        // bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            createBitmap();
        }
        return bitmap;
    }

    public static SvgBitmapState getCached(int resId) {
        return getCachedWithScale(resId, 1);
    }

    public static SvgBitmapState getCachedWithScale(int resId, float scale) {

        // The cache is keyed by resId only, so the scale passed on the first call fixes the size;
        // later calls with another scale get the first state back.
        if (cache.get(resId) == null) {
            cache.put(resId, new SvgBitmapState(resId, SvgCache.get(resId), scale));
        }
        return cache.get(resId);
    }

    public static void clearCache() {

        cache.clear();
    }
}
