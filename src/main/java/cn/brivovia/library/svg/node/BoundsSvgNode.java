/*
 * Scales a source rect into its own bounds using the inherited scale factors, then releases a
 * looper. Any rect passed to intersects is reported as not intersecting.
 */
package cn.brivovia.library.svg.node;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.annotation.NonNull;

import cn.brivovia.library.svg.SvgPathRenderer;

public class BoundsSvgNode extends SvgPathRenderer {

    {
        POOLEN = 3;
        width = 0;
        height = 0;
        bounds = new Rect();
    }

    @Override
    public void prepare(final Object... objects) {
        // Arguments are positional: canvas, looper, then source rect. With fewer than three, or
        // with other types, this throws before anything is scaled.
        final Canvas canvas = (Canvas) objects[0];
        final Looper looper = (Looper) objects[1];
        scaleRect((Rect) objects[2], bounds,scaleX,scaleY);


        releaseLooper(looper);
    }

    // Clears the given rect; the result is therefore always false.
    @Override
    public boolean intersects(@NonNull final Rect bounds) {
        // The parameter shadows the bounds field, so only the caller's rect is zeroed and the
        // field filled by prepare keeps its value.
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = 0;
        bounds.bottom = 0;
        return (0 | bounds.left | bounds.top | bounds.right | bounds.bottom) != 0;
    }
}
