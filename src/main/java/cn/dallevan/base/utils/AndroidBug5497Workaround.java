package cn.dallevan.base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.List;

/**
 * In full-screen windows adjustResize does not work (Android issue 5497): the soft keyboard then
 * covers the page. This fits the content to the visible part of the window, and hides the given
 * views (e.g. a bottom bar) while the keyboard is up.
 */
public class AndroidBug5497Workaround {

    private final View childOfContent;
    private final List<View> hiddenWhileTyping;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity, List<View> hiddenWhileTyping) {
        new AndroidBug5497Workaround(activity, hiddenWhileTyping);
    }

    private AndroidBug5497Workaround(Activity activity, List<View> hiddenWhileTyping) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        this.childOfContent = content.getChildAt(0);
        this.hiddenWhileTyping = hiddenWhileTyping;
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
        // A keyboard takes more than a quarter of the screen; anything less is a bar.
        boolean keyboardShown = usableHeightSansKeyboard - usableHeightNow > usableHeightSansKeyboard / 4;
        ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
        params.height = keyboardShown ? usableHeightNow : ViewGroup.LayoutParams.MATCH_PARENT;
        if (hiddenWhileTyping != null) {
            for (View view : hiddenWhileTyping) {
                if (view != null) {
                    view.setVisibility(keyboardShown ? View.GONE : View.VISIBLE);
                }
            }
        }
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
