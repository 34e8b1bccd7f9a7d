package cn.brivovia.uikit.framework;

import android.content.Context;

import com.alibaba.game.assistant.MainApp;

/**
 * The application context for code that has no context of its own. It is the app instance, which
 * is set in attachBaseContext and so is ready in every process before any of its users runs.
 */
public class AppContextProvider {

    public static Context getContext() {
        return MainApp.getInstance();
    }
}
