/*
 * Redraws one frame of an AnimatedSvgDrawable on each animator tick. It clears the frame bitmap
 * and scales the frame canvas by the owner's scale. It then passes each element to drawFrame with
 * the elapsed milliseconds and their interpolated fraction. Finally it invalidates the owner, so
 * that draw shows the new bitmap.
 */
package cn.brivovia.library.svg.anim;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Looper;

class FrameUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final AnimatedSvgDrawable owner;

    FrameUpdateListener(AnimatedSvgDrawable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // clear frames
        owner.frameBitmap.eraseColor(Color.TRANSPARENT);
        // These factors are used only as arguments to prepare.
        float xScale = owner.getBounds().width()*1.0f/(owner.svgData.getWidth()*owner.scale);
        float yScale = owner.getBounds().height()*1.0f/(owner.svgData.getHeight()*owner.scale);
        owner.frameCanvas.save();
        owner.frameCanvas.scale(owner.scale, owner.scale);

        if(owner.isPrecomputed()) {
            owner.svgData.prepare(owner.frameCanvas, Looper.myLooper(), owner.getBounds(),
                    xScale, yScale);
        }

        long currentTime = System.currentTimeMillis();
        long animatorTime = currentTime - owner.startTime;
        // The cap keeps the fraction at most 1; e.g. a duration of 2960 with 3100 ms elapsed gives
        // 2960.
        if (animatorTime > animation.getDuration()) {
            animatorTime = animation.getDuration();
        }

        if (owner.elements != null) {
            float newProgress = owner.interpolator.getInterpolation(animatorTime * 1f / animation.getDuration());
            for (DrawElement element : owner.elements) {
                owner.drawFrame(owner.frameCanvas, element, newProgress, animatorTime);
            }
        }

        owner.frameCanvas.restore();
        owner.invalidateSelf();
    }
}
