package cn.brivovia.uikit.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.brivovia.uikit.framework.AppContextProvider;

/**
 * Short toasts that may be asked for from any thread; they are shown on the main thread with the
 * application context.
 */
public final class NGToast {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private NGToast() {
    }

    public static void show(Context context, String text) {
        MAIN_HANDLER.post(new ToastTask(context.getApplicationContext(), text));
    }

    public static void show(String text) {
        show(AppContextProvider.getContext(), text);
    }

    public static void show(int textRes) {
        Context context = AppContextProvider.getContext();
        show(context, context.getString(textRes));
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showTextRes(int textRes) {
        show(textRes);
    }

    public static void e(int textRes) {
        show(textRes);
    }
}
