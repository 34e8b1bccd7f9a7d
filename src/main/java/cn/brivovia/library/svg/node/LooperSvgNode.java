/*
 * A zero-size node whose prepare only hands the looper in objects[1] to releaseLooper. Both
 * arguments must be present and of those types.
 */
package cn.brivovia.library.svg.node;

import android.graphics.Canvas;
import android.os.Looper;

import cn.brivovia.library.svg.SvgPathRenderer;

public class LooperSvgNode extends SvgPathRenderer {

    {
        POOLEN = 0;
        width = 0;
        height = 0;

    }

    @Override
    public void prepare(final Object... objects) {
        final Canvas c = (Canvas) objects[0];
        final Looper l = (Looper) objects[1];

        releaseLooper(l);
    }

}
