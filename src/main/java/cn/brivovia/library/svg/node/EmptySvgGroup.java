/*
 * Sets up a group with zero size and no draw elements. Its prepare draws each element onto the
 * canvas, which here draws nothing.
 */
package cn.brivovia.library.svg.node;

import android.graphics.Canvas;

import cn.brivovia.library.svg.SvgPathRenderer;
import cn.brivovia.library.svg.anim.DrawElement;

public class EmptySvgGroup extends SvgPathRenderer {

    {
        POOLEN = 4;
        width = 0;
        height = 0;

        // An empty array rather than null makes the loop in prepare run zero times.
        pathEntries = new DrawElement[0];
    }

    @Override
    public void prepare(final Object... objects) {
        final Canvas canvas = (Canvas) objects[0];
        if (pathEntries != null) {
            for (DrawElement pathEntry : pathEntries) {
                pathEntry.draw(canvas);
            }
        }
    }
}
