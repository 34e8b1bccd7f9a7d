/*
 * Holds one path with its paint, plus the PathMeasure and length that animations use to cut
 * segments; draw does nothing if path or paint is null.
 */
package cn.brivovia.library.svg.anim;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

public class DrawElement {
    public int index;
    public Path path;
    public PathMeasure measure;
    public Paint paint;
    public float length;

    public void draw(Canvas canvas) {
        if (this.path == null || this.paint == null) {
            return;
        }
        canvas.drawPath(path, paint);
    }
}
