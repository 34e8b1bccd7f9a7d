package cn.brivovia.library.svg;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;

/**
 * Draws the elements of an SvgPathRenderer at their own size (callers scale the canvas to the
 * bounds). An optional tint recolors the whole image, always or only in the pressed, selected
 * and checked states.
 */
public class SvgDrawable extends Drawable {

    public SvgPathRenderer svgData;
    protected SvgDrawableState state;

    private final Paint layerPaint = new Paint();
    private int alpha = 255;
    private ColorFilter colorFilter;
    private int tintColor;
    private boolean tinted;
    private boolean tintOnStateOnly;
    private boolean stateActive;

    public SvgDrawable(SvgDrawableState state, SvgPathRenderer renderer) {
        this.state = state;
        this.svgData = renderer;
    }

    public SvgDrawable(SvgBitmapState state) {
        this(state, state.getRenderer());
    }

    /**
     * Gives this drawable a state of its own, so changes no longer reach others of the resource.
     */
    public SvgDrawable mutateSvg() {
        state = new SvgDrawableState(state.getResId(), svgData);
        return this;
    }

    public void setTintColor(int color) {
        tintColor = color;
        tinted = true;
        tintOnStateOnly = false;
        invalidateSelf();
    }

    public void setStateTintColor(int color) {
        tintColor = color;
        tinted = true;
        tintOnStateOnly = true;
        invalidateSelf();
    }

    /**
     * Builds the renderer of the resource again.
     */
    public SvgDrawable reload() {
        svgData = svgData.lookup(state.getResId());
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (svgData == null) {
            return;
        }
        boolean tint = tinted && (!tintOnStateOnly || stateActive);
        // alpha, filter and tint apply to the image as a whole, through a layer
        boolean layer = tint || alpha != 255 || colorFilter != null;
        if (layer) {
            layerPaint.setAlpha(alpha);
            layerPaint.setColorFilter(tint ? new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN) : colorFilter);
            canvas.saveLayer(null, layerPaint);
        }
        svgData.prepare(canvas, Looper.myLooper(), getBounds());
        if (layer) {
            canvas.restore();
        }
    }

    @Override
    public boolean isStateful() {
        return tinted && tintOnStateOnly;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean active = false;
        for (int s : stateSet) {
            if (s == android.R.attr.state_pressed || s == android.R.attr.state_selected || s == android.R.attr.state_checked) {
                active = true;
            }
        }
        boolean changed = active != stateActive;
        stateActive = active;
        return changed;
    }

    @Override
    public int getIntrinsicWidth() {
        return svgData != null ? svgData.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return svgData != null ? svgData.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }
}
