/*
 * Base class for SVG image renderers. It holds per-image dimensions, colors, shaders, gradients,
 * mask filters and recorded path entries, and offers wrappers over Path, Paint, Canvas, Shader and
 * mask operations that multiply in the current scale. Values are scaled when each object is built,
 * so setScale must come before paths and shaders are created; objects built earlier keep their old
 * scale. Per-Looper Paint, Path, RectF and Matrix objects come from LooperPaintPool, and
 * releaseLooper hands all four back.
 */
package cn.brivovia.library.svg;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Looper;
import android.support.annotation.NonNull;

import cn.brivovia.library.svg.anim.DrawElement;

public class SvgPathRenderer {

    /**
     * Values for the state field; getState returns the one a renderer has set, and it stays
     * KIND_NONE unless a subclass sets it.
     */
    public static final int KIND_NONE = 0;
    public static final int KIND_FILL = 1;
    public static final int KIND_STROKE = 2;
    public static final int KIND_SHADER = 3;
    public static final int KIND_CLIP = 4;

    /**
     * Filled by recordPath at each path's index; slots that are never recorded stay null.
     */
    protected DrawElement[] pathEntries;
    protected int[] colors;
    protected Shader[] shaders;
    protected SvgShadow[] gradients;
    protected MaskFilter[] maskFilters;
    protected Rect bounds;
    protected int state = KIND_NONE;
    protected int width;
    protected int POOLEN;
    protected int height;

    /**
     * Empty hook that subclasses may override; the base class ignores its arguments.
     */
    public void prepare(Object... args) {

    }

    public static RectF getLooperRect(Looper looper) {
        return LooperPaintPool.getInstance().getRect(looper);
    }

    public static Paint getLooperPaint(Looper looper) {
        return LooperPaintPool.getInstance().getPaint(looper);
    }

    public static Paint initLooperPaint(Looper looper, Paint paint) {
        return LooperPaintPool.getInstance().initPaint(looper, paint);
    }

    public static Path getLooperPath(Looper looper) {
        return LooperPaintPool.getInstance().getPath(looper);
    }

    public static Matrix getLooperMatrix(Looper looper) {
        return LooperPaintPool.getInstance().getMatrix(looper);
    }

    /**
     * Releases all four pooled objects for the Looper together, so a caller that took any of them
     * need make only this one call.
     */
    public static void releaseLooper(Looper looper) {
        LooperPaintPool.getInstance().releasePaint(looper);
        LooperPaintPool.getInstance().releaseRect(looper);
        LooperPaintPool.getInstance().releasePath(looper);
        LooperPaintPool.getInstance().releaseMatrix(looper);
    }

    /**
     * 表示该svg图片在所处的画布中的宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 表示该svg图片在所处的画布中的高度
     */
    public int getHeight() {
        return height;
    }

    /**
     * intersects a {@link Rect}
     */
    public boolean intersects(@NonNull Rect rect) {
        // The base class reports no intersection for every rect; subclasses that track their
        // bounds must override it.
        return false;
    }

    /**
     * Maps a rect back into unscaled units by dividing each edge and truncating. For example,
     * (100, 50, 200, 150) with scales 2 and 2 becomes (50, 25, 100, 75).
     */
    public void scaleRect(Rect rect, Rect outRect, float scaleX, float scaleY) {
        outRect.left = (int) (rect.left / scaleX);
        outRect.top = (int) (rect.top / scaleY);
        outRect.right = (int) (rect.right / scaleX);
        outRect.bottom = (int) (rect.bottom / scaleY);
    }

    public int[] getColors() {
        return this.colors;
    }

    public SvgShadow[] getGradients() {
        return this.gradients;
    }

    public Shader[] getShaders() {
        return this.shaders;
    }

    public MaskFilter[] getMaskFilters() {
        return this.maskFilters;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Creates a renderer for another resource id through SvgCache.create instead of reading the
     * cached one.
     */
    public SvgPathRenderer lookup(int id) {
        return SvgCache.create(id);
    }

    public DrawElement[] getPathEntries() {
        return pathEntries;
    }

    /**
     * 记录path
     */
    protected void recordPath(Path path, Paint paint, int index) {
        // Calls with a null entry array or an index at or beyond its length are dropped silently.
        // The PathMeasure treats the path as closed, so the stored length includes the closing
        // segment.
        if (pathEntries != null && index < pathEntries.length) {
            DrawElement entry = new DrawElement();
            entry.path = path;
            entry.paint = paint;
            entry.index = index;
            entry.measure = new PathMeasure(path, true);
            entry.length = entry.measure.getLength();
            pathEntries[index] = entry;
        }
    }

    /**
     * Multipliers applied by the wrappers below as each object is built; the default of 1 leaves
     * coordinates unchanged.
     */
    protected float scaleX = 1.0F, scaleY = 1.0F;

    /**
     * Forces the first setScale call to apply, even when it passes the default of 1 and 1.
     */
    private boolean scaleApplied = false;

    /**
     * Returns true and fires onScaleChanged on the first call or when either factor changes. For
     * example, setScale(2, 2) first returns true, repeating it returns false, and setScale(2, 3)
     * then returns true.
     */
    public boolean setScale(float scaleX, float scaleY) {
        if (this.scaleX != scaleX || this.scaleY != scaleY || !scaleApplied) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.onScaleChanged();
            this.scaleApplied = true;
            return true;
        }
        return false;
    }

    protected void onScaleChanged() {
    }

    /* the path operation begins */

    protected void moveTo(Path path, float x, float y) {
        // Coordinates are scaled per axis; with scales 2 and 3, moveTo(10, 5) moves to (20, 15).
        path.moveTo(x * scaleX, y * scaleY);
    }

    protected void rMoveTo(Path path, float x, float y) {
        // Relative offsets are scaled in the same way, which keeps relative and absolute commands
        // consistent under scaling.
        path.rMoveTo(x * scaleX, y * scaleY);
    }

    protected void lineTo(Path path, float x, float y) {
        path.lineTo(x * scaleX, y * scaleY);
    }

    protected void rLineTo(Path path, float x, float y) {
        path.rLineTo(x * scaleX, y * scaleY);
    }

    protected void quadTo(Path path, float x1, float y1, float x2, float y2) {
        path.quadTo(x1 * scaleX, y1 * scaleY, x2 * scaleX, y2 * scaleY);
    }

    protected void rQuadTo(Path path, float x1, float y1, float x2, float y2) {
        path.rQuadTo(x1 * scaleX, y1 * scaleY, x2 * scaleX, y2 * scaleY);
    }

    protected void cubicTo(Path path, float x1, float y1, float x2, float y2, float x3, float y3) {
        path.cubicTo(x1 * scaleX, y1 * scaleY, x2 * scaleX, y2 * scaleY, x3 * scaleX, y3 * scaleY);
    }

    protected void rCubicTo(Path path, float x1, float y1, float x2, float y2, float x3, float y3) {
        path.rCubicTo(x1 * scaleX, y1 * scaleY, x2 * scaleX, y2 * scaleY, x3 * scaleX, y3 * scaleY);
    }

    protected void closePath(Path path) {
        path.close();
    }

    protected void setFillType(Path path, Path.FillType fillType) {
        path.setFillType(fillType);
    }

    /* the path operation ends */

    /* the paint operation begins */

    protected void setFlags(Paint paint, int flags) {
        paint.setFlags(flags);
    }

    protected void setStyle(Paint paint, Paint.Style style) {
        paint.setStyle(style);
    }

    protected void setStrokeWidth(Paint paint, float strokeWidth) {
        // Stroke width follows the horizontal scale only, so under non-uniform scaling strokes
        // track the x axis.
        paint.setStrokeWidth(strokeWidth * scaleX);
    }

    protected void setColor(Paint paint, int color) {
        paint.setColor(color);
    }

    protected void setStrokeCap(Paint paint, Paint.Cap cap) {
        paint.setStrokeCap(cap);
    }

    protected void setStrokeJoin(Paint paint, Paint.Join join) {
        paint.setStrokeJoin(join);
    }

    protected void setAlpha(Paint paint, int alpha) {
        paint.setAlpha(alpha);
    }

    protected void setShader(Paint paint, Shader shader) {
        paint.setShader(shader);
    }

    protected void setPathEffect(Paint paint, PathEffect effect) {
        paint.setPathEffect(effect);
    }

    protected void setMaskFilter(Paint paint, MaskFilter filter) {
        paint.setMaskFilter(filter);
    }

    public void setShadow(Paint paint, float radius, float dx, float dy, int color) {
        // Unlike createShadow, this sets the shadow layer with the given values unscaled.
        paint.setShadowLayer(radius, dx, dy, color);
    }

    /* the paint operation ends */

    /* the canvas operation begins */

    protected void setMatrixValues(Matrix matrix, float[] values) {
        matrix.setValues(values);
    }

    protected void preConcatMatrix(Matrix concated, Matrix original) {
        // preConcat applies the original matrix before the existing transform of concated.
        concated.preConcat(original);
    }

    protected void drawPath(Canvas canvas, Path path, Paint paint) {
        canvas.drawPath(path, paint);
    }

    protected void save(Canvas canvas) {
        canvas.save();
    }

    protected void restore(Canvas canvas) {
        canvas.restore();
    }

    protected void concatMatrix(Canvas canvas, Matrix matrix) {
        canvas.concat(matrix);
    }

    protected void clipPath(Canvas canvas, Path path) {
        canvas.clipPath(path);
    }

    /* the canvas operation ends */

    /* the shader operation begins */

    protected LinearGradient createLinearGradient(float x1, float y1, float x2, float y2, int[] colors, float[] positions,
                                                  Shader.TileMode tile) {
        return new LinearGradient(x1 * scaleX, y1 * scaleY, x2 * scaleX, y2 * scaleY, colors, positions, tile);
    }

    protected LinearGradient createLinearGradientFromColors(float x1, float y1, float x2, float y2, int color0, int color1,
                                                            Shader.TileMode tile) {
        return new LinearGradient(x1 * scaleX, y1 * scaleY, x2 * scaleX, y2 * scaleY, color0, color1, tile);
    }

    protected RadialGradient createRadialGradient(float x, float y, float radius, int[] colors, float[] positions, Shader.TileMode tile) {
        // The radius uses scaleX only, so under non-uniform scaling gradient circles stay circular
        // and follow the x axis.
        return new RadialGradient(x * scaleX, y * scaleY, radius * scaleX, colors, positions, tile);
    }

    protected RadialGradient createRadialGradientFromColors(float x, float y, float radius, int color0, int color1, Shader.TileMode tile) {
        return new RadialGradient(x * scaleX, y * scaleY, radius * scaleX, color0, color1, tile);
    }

    protected void setShaderMatrix(Shader shader, Matrix matrix) {
        shader.setLocalMatrix(matrix);
    }

    /* the shader operation ends */

    /* the mask operation begins */

    protected BlurMaskFilter createBlurFilter(float radius, BlurMaskFilter.Blur blur) {
        // The blur radius is scaled by scaleX, so the blur grows with the image.
        return new BlurMaskFilter(radius * scaleX, blur);
    }

    /* the mask operation ends */

    protected DashPathEffect createDashEffect(float[] intervals, float phase) {

        // Dash intervals and phase are passed through unscaled, unlike path coordinates and stroke
        // widths.
        return new DashPathEffect(intervals, phase);
    }

    protected SvgShadow createShadow(float radius, float dx, float dy, int color) {

        // The radius and dx follow scaleX and dy follows scaleY, so the offset of the shadow
        // tracks each axis.
        return new SvgShadow(radius * scaleX, dx * scaleX, dy * scaleY, color);
    }
}
