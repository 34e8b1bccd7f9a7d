/*
 * On each global layout, infers soft-keyboard visibility from how much of the root view the
 * visible window frame leaves uncovered. It stores the result in a KeyboardStatusDetector's
 * keyboardVisible field and notifies its visibilityListener only when the state flips.
 */
package cn.brivovia.uikit.webview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final KeyboardStatusDetector detector;
    final View view;

    KeyboardLayoutListener(KeyboardStatusDetector detector, View view){
        this.detector= detector;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        // For example, a 1920 px root with a visible frame from 0 to 1100 gives 820, above the 100
        // px threshold, so the keyboard counts as visible.
        int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
        if (heightDiff > 100) {
            // if more than 100 pixels, its probably a keyboard...
            if (!detector.keyboardVisible) {
                // Keyboard became visiable
                detector.keyboardVisible = true;
                if (detector.visibilityListener != null) {
                    detector.visibilityListener.onVisibilityChanged(true);
                }
            }
        } else {
            if (detector.keyboardVisible) {
                // Keyboard became hidden
                detector.keyboardVisible = false;
                if (detector.visibilityListener != null) {
                    detector.visibilityListener.onVisibilityChanged(false);
                }
            }
        }
    }
}
