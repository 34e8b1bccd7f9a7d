/*
 * Builds a single closed outline for a 180 by 180 size and draws it on each prepare call. The
 * instance initializer runs for every new instance. It makes a base paint with fixed flags and
 * stroke style, derives a rounded stroke paint from it, traces the outline with cubic curves and
 * records the path with that paint. prepare then draws every entry of pathEntries, in array order,
 * onto the canvas passed as the first argument.
 */
package cn.brivovia.library.svg.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import cn.brivovia.library.svg.SvgPathRenderer;
import cn.brivovia.library.svg.anim.DrawElement;

public class StrokedPathShape extends SvgPathRenderer {

    {
        POOLEN = 4;
        width = 180;
        height = 180;
        // One slot, for the single path recorded below.
        pathEntries = new DrawElement[1];

        final Paint defaultPaint = new Paint();
        final int defaultPaintFlags = 389;

        setFlags(defaultPaint, defaultPaintFlags);
        setStyle(defaultPaint, Paint.Style.STROKE);

        // stroke
        final Paint strokePaint = new Paint(defaultPaint);
        setColor(strokePaint, -623831);
        setStrokeWidth(strokePaint, 8.00000f);
        setStrokeCap(strokePaint, Paint.Cap.ROUND);
        // Round joins draw the corners between successive curves rounded instead of pointed.
        setStrokeJoin(strokePaint, Paint.Join.ROUND);
        final Path strokePath = new Path();
        // Every coordinate lies between 17.7 and 165.9. Because a cubic stays inside its control
        // points, the outline fits the 180 by 180 size even with the half-stroke of 4 added: the
        // tightest edge keeps 180 − 165.9 − 4 ≈ 10.1 units.
        moveTo(strokePath, 152.60000f, 91.80000f);
        cubicTo(strokePath, 152.10000f, 90.80000f, 151.20000f, 90.10000f, 150.10000f, 89.70000f);
        cubicTo(strokePath, 150.10000f, 90.00000f, 150.10000f, 90.40000f, 150.10000f, 90.70000f);
        cubicTo(strokePath, 150.10000f, 132.50000f, 115.80000f, 165.90000f, 74.10000f, 165.90000f);
        cubicTo(strokePath, 68.40000f, 165.90000f, 52.10000f, 164.50000f, 51.30000f, 153.70000f);
        cubicTo(strokePath, 50.50000f, 142.90000f, 66.30000f, 145.10000f, 67.70000f, 143.10000f);
        cubicTo(strokePath, 55.00000f, 138.80000f, 29.70000f, 121.90000f, 29.70000f, 90.70000f);
        cubicTo(strokePath, 29.70000f, 90.60000f, 29.70000f, 90.50000f, 29.70000f, 90.40000f);
        cubicTo(strokePath, 28.60000f, 90.40000f, 27.70000f, 90.80000f, 27.20000f, 91.80000f);
        cubicTo(strokePath, 25.70000f, 94.80000f, 18.70000f, 95.00000f, 21.20000f, 85.90000f);
        cubicTo(strokePath, 23.20000f, 78.60000f, 29.00000f, 75.70000f, 32.30000f, 74.50000f);
        cubicTo(strokePath, 35.10000f, 65.80000f, 40.10000f, 57.90000f, 46.70000f, 51.50000f);
        cubicTo(strokePath, 44.90000f, 48.20000f, 43.80000f, 44.50000f, 43.80000f, 40.50000f);
        cubicTo(strokePath, 43.80000f, 27.90000f, 54.30000f, 17.70000f, 67.20000f, 17.70000f);
        cubicTo(strokePath, 77.90000f, 17.70000f, 86.90000f, 24.70000f, 89.70000f, 34.20000f);
        cubicTo(strokePath, 89.80000f, 34.20000f, 89.90000f, 34.20000f, 90.00000f, 34.20000f);
        cubicTo(strokePath, 90.10000f, 34.20000f, 90.20000f, 34.20000f, 90.30000f, 34.20000f);
        cubicTo(strokePath, 93.10000f, 24.70000f, 102.10000f, 17.70000f, 112.80000f, 17.70000f);
        cubicTo(strokePath, 125.70000f, 17.70000f, 136.20000f, 27.90000f, 136.20000f, 40.50000f);
        cubicTo(strokePath, 136.20000f, 44.50000f, 135.20000f, 48.20000f, 133.30000f, 51.50000f);
        cubicTo(strokePath, 139.90000f, 57.90000f, 144.90000f, 65.80000f, 147.70000f, 74.50000f);
        cubicTo(strokePath, 151.10000f, 75.70000f, 156.80000f, 78.50000f, 158.80000f, 85.80000f);
        // The last curve ends at 152.6, 91.8, the start point, so closePath adds no visible
        // segment and only joins the two ends.
        cubicTo(strokePath, 161.30000f, 95.10000f, 154.10000f, 94.80000f, 152.60000f, 91.80000f);
        closePath(strokePath);
        recordPath(strokePath, strokePaint,0);
    }

    @Override
    public void prepare(final Object... objects) {
        final Canvas canvas = (Canvas) objects[0];
        // Entries are drawn in array order, so a later entry would paint over an earlier one.
        if (pathEntries != null) {
            for (DrawElement pathEntry : pathEntries) {
                pathEntry.draw(canvas);
            }
        }

    }
}
