package cn.brivovia.library.svg;

import android.graphics.Paint;

/**
 * A shadow layer of an svg element, already scaled.
 */
public class SvgShadow {
    public final float radius;
    public final float dx;
    public final float dy;
    public final int color;

    public SvgShadow(float radius, float dx, float dy, int color) {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
    }

    public void apply(Paint paint) {
        paint.setShadowLayer(radius, dx, dy, color);
    }
}
