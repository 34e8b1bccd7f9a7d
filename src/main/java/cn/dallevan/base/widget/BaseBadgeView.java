package cn.dallevan.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * A small text badge (a red dot or a count) pinned to the top-right corner of a target view, or of
 * one tab of a TabWidget. The target is wrapped in a FrameLayout that also holds the badge. Built
 * from a layout file, the badge simply sits where the layout puts it. It starts hidden.
 */
public class BaseBadgeView extends TextView {

    private static final long FADE_MILLIS = 200;

    private int badgeOffsetX;
    private int badgeOffsetY;

    public BaseBadgeView(Context context) {
        this(context, (AttributeSet) null, android.R.attr.textViewStyle);
    }

    public BaseBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BaseBadgeView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null, 0);
    }

    public BaseBadgeView(Context context, View target) {
        this(context, null, android.R.attr.textViewStyle, target, 0);
    }

    public BaseBadgeView(Context context, TabWidget target, int tabIndex) {
        this(context, null, android.R.attr.textViewStyle, target, tabIndex);
    }

    public BaseBadgeView(Context context, AttributeSet attrs, int defStyle, View target, int tabIndex) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        if (target instanceof TabWidget) {
            target = ((TabWidget) target).getChildTabViewAt(tabIndex);
        }
        if (target != null) {
            applyTo(target);
        }
    }

    private void applyTo(View target) {
        if (!(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        applyOffset();
    }

    /**
     * Distance in pixels from the target's right and top edges.
     */
    public void setBadgeOffset(int x, int y) {
        badgeOffsetX = x;
        badgeOffsetY = y;
        applyOffset();
    }

    private void applyOffset() {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.setMargins(0, badgeOffsetY, badgeOffsetX, 0);
            setLayoutParams(params);
        }
    }

    public void show(boolean animate) {
        if (animate) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(FADE_MILLIS);
            startAnimation(fadeIn);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide(boolean animate) {
        if (animate && getVisibility() == View.VISIBLE) {
            AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(FADE_MILLIS);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(fadeOut);
        } else {
            setVisibility(View.GONE);
        }
    }
}
