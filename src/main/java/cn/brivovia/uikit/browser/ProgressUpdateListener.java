package cn.brivovia.uikit.browser;

import android.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ProgressBar bar;

    ProgressUpdateListener(ProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        bar.setProgress((Float) animation.getAnimatedValue());
    }
}
