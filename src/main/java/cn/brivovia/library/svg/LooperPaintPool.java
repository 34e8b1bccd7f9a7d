package cn.brivovia.library.svg;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;

/**
 * Paints, rects, paths and matrices reused per looper: get hands out the next free object of
 * the looper's list (making one when all are out), release gives them all back at once.
 */
public class LooperPaintPool {

    private static final LooperPaintPool instance = new LooperPaintPool();

    private final SVGLinkedMap<Paint> paints = new SVGLinkedMap<Paint>();
    private final SVGLinkedMap<RectF> rects = new SVGLinkedMap<RectF>();
    private final SVGLinkedMap<Path> paths = new SVGLinkedMap<Path>();
    private final SVGLinkedMap<Matrix> matrices = new SVGLinkedMap<Matrix>();

    public static LooperPaintPool getInstance() {
        return instance;
    }

    /**
     * Puts count objects of each kind in the looper's lists.
     */
    public synchronized void prepare(Looper looper, int count) {
        for (int i = 0; i < count; i++) {
            paints.add(looper, new Paint());
            rects.add(looper, new RectF());
            paths.add(looper, new Path());
            matrices.add(looper, new Matrix());
        }
    }

    public synchronized Paint getPaint(Looper looper) {
        Paint paint = paints.next(looper);
        if (paint == null) {
            paint = new Paint();
            paints.add(looper, paint);
        }
        paint.reset();
        return paint;
    }

    /**
     * A pooled paint set up as a copy of the given one.
     */
    public synchronized Paint initPaint(Looper looper, Paint source) {
        Paint paint = getPaint(looper);
        paint.set(source);
        return paint;
    }

    public synchronized RectF getRect(Looper looper) {
        RectF rect = rects.next(looper);
        if (rect == null) {
            rect = new RectF();
            rects.add(looper, rect);
        }
        rect.setEmpty();
        return rect;
    }

    public synchronized Path getPath(Looper looper) {
        Path path = paths.next(looper);
        if (path == null) {
            path = new Path();
            paths.add(looper, path);
        }
        path.reset();
        return path;
    }

    public synchronized Matrix getMatrix(Looper looper) {
        Matrix matrix = matrices.next(looper);
        if (matrix == null) {
            matrix = new Matrix();
            matrices.add(looper, matrix);
        }
        matrix.reset();
        return matrix;
    }

    public synchronized void releasePaint(Looper looper) {
        paints.rewind(looper);
    }

    public synchronized void releaseRect(Looper looper) {
        rects.rewind(looper);
    }

    public synchronized void releasePath(Looper looper) {
        paths.rewind(looper);
    }

    public synchronized void releaseMatrix(Looper looper) {
        matrices.rewind(looper);
    }
}
