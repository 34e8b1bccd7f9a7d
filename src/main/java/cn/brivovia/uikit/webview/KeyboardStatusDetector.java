package cn.brivovia.uikit.webview;

import android.view.View;

/**
 * Tells when the soft keyboard opens or closes, judged from the visible height of the attached
 * view's window (see KeyboardLayoutListener).
 */
public class KeyboardStatusDetector {

    boolean keyboardVisible = false;

    KeyboardVisibilityListener visibilityListener;

    public void attach(View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, view));
    }

    public void setKeyboardVisibilityListener(KeyboardVisibilityListener listener) {
        visibilityListener = listener;
    }

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean keyboardVisible);
    }
}
