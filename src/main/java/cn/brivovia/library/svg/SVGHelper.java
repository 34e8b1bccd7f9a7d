/*
 * Holds global SVG setup: init prepares the main Looper's paint pool once, installRuntime supplies
 * the Context, and getDensity reads and caches display density from that Context. The density
 * stays -1 until a runtime has been installed.
 */
package cn.brivovia.library.svg;

import android.content.Context;
import android.os.Looper;

public class SVGHelper {

    private static boolean initialized = false;
    /**
     * -1 marks the density as not read yet; getDensity retries the read on each call while it is
     * still -1.
     */
    private static float density = -1;
    private static SVGRuntime runtime;

    interface SVGRuntime {
        Context getContext();
    }

    public static void init() {
        if (!initialized) {
            LooperPaintPool.getInstance().prepare(Looper.getMainLooper(), 10);
            getDensity();
            initialized = true;
        }
    }

    public static void installRuntime(Context context) {

        runtime = new ContextRuntime(context);
    }

    /**
     * Clearing the flag and the density lets the next init and getDensity run again; the bitmap
     * cache is dropped because its bitmap sizes were derived from the old density.
     */
    public static void reset() {
        initialized = false;
        density = -1;
        SvgBitmapState.clearCache();
    }

    public static float getDensity() {

        if (density == -1 && runtime != null) {
            density = runtime.getContext().getResources().getDisplayMetrics().density;
        }
        return density;
    }
}
