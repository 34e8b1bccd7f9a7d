/*
 * A ViewPager that, on each down and move event, asks its parent not to intercept touches, so
 * drags that start inside it stay with the pager instead of being taken by a scrolling parent.
 * Normal ViewPager dispatch then handles the event.
 */
package cn.dallevan.ftimpl.actwindow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import android.support.v4.view.ViewPager;

/**
 * 按下和移动时禁止父控件拦截触摸事件的ViewPager
 */
public class NoSlidViewPager extends ViewPager {

    int lastX = -1;
    int lastY = -1;

    public NoSlidViewPager(Context context) {
        super(context);
    }

    public NoSlidViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Standard ViewGroup dispatch clears this request on the next down and after up or
                // cancel, so it only needs to cover the current gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);

                break;
        }

        return super.dispatchTouchEvent(event);
    }
}
