/*
 * Plays an SVG as a frame animation. A ValueAnimator ticks a FrameUpdateListener, which repaints a
 * bitmap through the drawFrame hook, and draw copies that bitmap onto the target canvas. While the
 * animator is idle, draw instead scales the static SvgDrawable rendering to the bounds. Subclasses
 * supply drawFrame and may override isPrecomputed; start, stop and isRunning all defer to the
 * animator.
 */
package cn.brivovia.library.svg.anim;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import cn.brivovia.library.svg.SvgBitmapState;
import cn.brivovia.library.svg.SvgDrawable;

public class AnimatedSvgDrawable extends SvgDrawable implements Animatable {

    private boolean dirty = false;
    private boolean singlePlay = true;
    private ValueAnimator animator;

    DrawElement[] elements;

    /**
     * Base for the elapsed time that the frame listener works out from the wall clock.
     */
    long startTime;

    Canvas frameCanvas;
    Bitmap frameBitmap;
    float scale = 1.0f;

    protected Interpolator interpolator = new LinearInterpolator();
    private Paint bitmapPaint;

    public AnimatedSvgDrawable(SvgBitmapState svgBitmapState) {
        super(svgBitmapState);
        setup(svgBitmapState, null);
    }

    public AnimatedSvgDrawable(SvgBitmapState svgBitmapState, Interpolator interpolator) {
        super(svgBitmapState);
        setup(svgBitmapState, interpolator);
    }

    private void setup(SvgBitmapState svgBitmapState, Interpolator interpolator) {
        elements = svgData.getPathEntries();
        scale = svgBitmapState.getScale();
        if (interpolator != null) this.interpolator = interpolator;
        frameBitmap = svgBitmapState.getBitmap();
        frameCanvas = new Canvas(frameBitmap);
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setColor(Color.WHITE);
        initAnimator();
    }

    private void initAnimator() {
        // The frame listener times frames from the wall clock, not from this animated value;
        // duration and repeat count still decide when the ticks stop.
        animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new FrameUpdateListener(this));
        animator.addListener(new AnimatorStateListener(this));
    }

    @Override
    public void draw(Canvas canvas) {
        if(svgData == null) return;
        if(!animator.isRunning()) {
            canvas.save();
            canvas.scale(getBounds().width()*1.0f/svgData.getWidth(), getBounds().height()*1.0f/svgData.getHeight());
            super.draw(canvas);
            canvas.restore();
        } else {
            // Frames are drawn scaled up by scale, so the bitmap is divided by it as well as
            // fitted to the bounds; e.g. bounds 180 wide, width 180 and scale 2 give 0.5.
            float xScale = getBounds().width() * 1.0f / (svgData.getWidth() * scale);
            float yScale = getBounds().height() * 1.0f / (svgData.getHeight() * scale);
            canvas.save();
            canvas.scale(xScale, yScale);
            canvas.drawBitmap(frameBitmap, 0, 0, bitmapPaint);
            canvas.restore();
        }
    }

    /**
     * Returning true makes the frame listener call svgData.prepare before each frame.
     */
    protected boolean isPrecomputed() {
        return false;
    }

    protected void drawFrame(Canvas frameCanvas, DrawElement element, float interpolation, long animatorTime) {}

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    public void setAnimationDuration(long millis) {
        this.animator.setDuration(millis);
    }

    /**
     * When false, the animator repeats until stop cancels it.
     */
    public void setSinglePlay(boolean singlePlay) {
        this.singlePlay = singlePlay;
        if(this.singlePlay) {
            animator.setRepeatCount(0);
        } else {
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
    }

    @Override
    public SvgDrawable reload() {
        svgData = svgData.lookup(state.getResId());
        elements = svgData.getPathEntries();
        return this;
    }
}
