package cn.brivovia.library.svg.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Restarts the frame clock of the drawable whenever its animator starts or repeats.
 */
class AnimatorStateListener extends AnimatorListenerAdapter {

    final AnimatedSvgDrawable owner;

    AnimatorStateListener(AnimatedSvgDrawable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.startTime = System.currentTimeMillis();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        owner.startTime = System.currentTimeMillis();
    }
}
