/*
 * Shows toasts with the application context by wrapping each Toast.makeText call in a Runnable
 * passed to UIHandler.post, so each toast is built when that Runnable runs, not on the caller's
 * stack.
 */
package cn.dallevan.base.utils;

import android.widget.Toast;

public class ToastUtil {

    static boolean validLength(int length) {
        // Accepts only the two Toast constants; any other value is reported through Check.d with
        // false and rejected, so callers fall back to LENGTH_SHORT.
        if (length == Toast.LENGTH_SHORT || length == Toast.LENGTH_LONG) {
            return true;
        } else {
            Check.d(false, "Invalid toast length : " + length);
            return false;
        }
    }

    public static void show(final String message) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHelper.appContext(), message, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    public static void show(final String message, final int length) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHelper.appContext(), message,
                        validLength(length) ? length : Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Here the int is a string resource id, which makeText resolves against the application
     * context.
     */
    public static void show(final int strId) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHelper.appContext(), strId,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(final int strId, final int length) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHelper.appContext(), strId,
                        validLength(length) ? length : Toast.LENGTH_SHORT).show();
            }
        });
    }
}
