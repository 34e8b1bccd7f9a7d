package cn.brivovia.uikit.browser;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.alibaba.game.assistant.R;

/**
 * Thin page-load bar. Progress state 0 (load started) lets the bar creep towards 80 % while the
 * page loads; state 3 (load ended) fills it.
 */
public class ProgressBar extends View {

    private static final float CREEP_END = 0.8f;
    private static final long CREEP_DURATION_MS = 3000L;

    private final Paint barPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private boolean enableBackground;
    private boolean smooth;
    private float progress;
    private ValueAnimator animator;

    public ProgressBar(Context context) {
        super(context);
    }

    /**
     * Takes the bar colours. With smooth the bar creeps while loading, otherwise it jumps.
     */
    public void initResource(boolean smooth) {
        this.smooth = smooth;
        barPaint.setColor(getResources().getColor(R.color.uikit_progress_bar));
        backgroundPaint.setColor(getResources().getColor(R.color.uikit_progress_background));
    }

    public void setEnableBackground(boolean enableBackground) {
        this.enableBackground = enableBackground;
        invalidate();
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setProgressState(int state) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (state == 0) {
            if (smooth) {
                animator = ValueAnimator.ofFloat(0f, CREEP_END);
                animator.setDuration(CREEP_DURATION_MS);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(new ProgressUpdateListener(this));
                animator.start();
            } else {
                setProgress(CREEP_END);
            }
        } else if (state == 3) {
            setProgress(1f);
        }
    }

    void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (enableBackground) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        }
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), barPaint);
    }
}
