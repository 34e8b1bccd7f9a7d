/*
 * Builds and shows PopupWindows through PopupBuilder, whose setters must run before show():
 * setAnchor and setPosition supply the anchor, gravity and offset that show reads, and setContent
 * measures the content to size the window. showTimed places a non-dismissible popup near the top
 * of the activity's decor view and can close it after a delay. showAnchored places a tap-to-close
 * popup above or below an anchor view at the spot calcLocation computes.
 */
package cn.dallevan.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.dallevan.base.utils.DeviceUtil;
import cn.dallevan.base.utils.UIHandler;

public class PopupHelper {

     public static PopupWindow showTimed(Activity activity, View sourceView, final long extra) {
        // No popup is attempted for a missing or finishing activity, and callers get null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // Width is capped to the screen width less 60dp on each side; on a 1080px screen at
        // density 3 that is 1080 - 360 = 720px, even if the content is wider.
        int maxPopupWidth = DeviceUtil.getDeviceWidth() - DeviceUtil.dip2px(60.0F) * 2;
        // setSize runs after setContent, so the capped width and the measured height replace the
        // size setContent set.
        final PopupWindow popupWindow = new PopupBuilder().setAnchor(activity.getWindow()
                .getDecorView()).setContent(sourceView, false)
                .setSize(Math.min(maxPopupWidth, sourceView.getMeasuredWidth()), sourceView.getMeasuredHeight())
                .setDismissible(false).setPosition(new int[]{0, DeviceUtil.dip2px(30.0F)}, Gravity.TOP)
                .show();
        // extra is a delay in seconds, multiplied by 1000 for postDelayed; zero or negative leaves
        // the popup open.
        if (extra > 0) {
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The check skips a popup that was already closed before the delay ran.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }, 1000 * extra);
        }
        return popupWindow;
    }
    public static PopupWindow showAnchored(View anchor, View content) {
        PopupWindow popupWindow = new PopupBuilder().setAnchor(anchor).setContent(content, true)
                .setDismissible(true).setPosition(calcLocation(anchor, content), Gravity.TOP | Gravity.START)
                .show();
        return popupWindow;
    }

    /**
     * Returns window coordinates for a TOP|START popup: centered horizontally on the anchor and
     * clamped to 0, placed above the anchor when its on-screen y exceeds the content height, else
     * just below it.
     */
    private static int[] calcLocation(View anchor, View source) {
        int[] result = new int[2];
        int[] location = new int[2];
        int[] location2 = new int[2];
        anchor.getLocationOnScreen(location);
        anchor.getLocationInWindow(location2);

        int viewHeight = anchor.getHeight();
        int viewWidth = anchor.getWidth();
        source.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        int height = source.getMeasuredHeight();
        int width = source.getMeasuredWidth();

        boolean onTop = true;
        if (location[1] > height) {
            onTop = true;
        } else {
            onTop = false;
        }

        // With the anchor at window x 100 and 200 wide and the content 300 wide, x is 200 - 150 =
        // 50; a 500-wide content gives -50, clamped to 0.
        int start = (viewWidth >> 1) + location2[0];
        int offset = width >> 1;

        result[0] = Math.max(start- offset, 0);
        if (onTop) {
            result[1] = location2[1] - height;
        } else {
            result[1] = location2[1] + viewHeight;
        }

        return result;
    }


    public static class PopupBuilder {

        PopupWindow popupWindow;

        private View anchor;

        private View contentView;

        private int[] offset;

        private int gravity;

        public PopupBuilder() {
            popupWindow = new PopupWindow();
            // A background drawable lets the outside-touch setting from setDismissible take
            // effect.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        }

        public PopupBuilder setContent(View content, boolean popupDismiss) {
            this.contentView = content;
            // Measuring with UNSPECIFIED gives the content's natural size, which is the window
            // size until setSize overrides it.
            contentView.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            int w = contentView.getMeasuredWidth();
            int h = contentView.getMeasuredHeight();
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(w);
            popupWindow.setHeight(h);
            // 点击消失
            if (popupDismiss) {
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
            }
            return this;
        }

        public PopupBuilder setSize(int width, int height) {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            return this;
        }

        public PopupBuilder setAnchor(View view) {
            this.anchor = view;
            return this;
        }

        public PopupBuilder setDismissible(boolean dismissible) {
            // Whatever the flag, the window stays touchable and non-focusable; only dismissal by
            // an outside touch follows dismissible.
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(false);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false; // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            popupWindow.setOutsideTouchable(dismissible);
            return this;
        }


        public PopupBuilder setPosition(int[] location, int gravity) {
            this.offset = location;
            this.gravity = gravity;
            return this;
        }

        public PopupWindow show() {
            // setAnchor and setPosition must have been called; without setPosition offset is null
            // and this throws.
            popupWindow.showAtLocation(anchor, gravity, offset[0], offset[1]);
            return popupWindow;
        }
    }
}
