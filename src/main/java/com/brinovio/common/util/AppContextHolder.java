package com.brinovio.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;

import java.lang.reflect.Method;

// Nothing hands this library a context, so the running application is asked from the platform.
public final class AppContextHolder {
    private AppContextHolder() {
    }

    public static Context getContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getMethod("currentApplication");
            return (Context) currentApplication.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object getSystemService(String name) {
        Context context = getContext();
        return context == null ? null : context.getSystemService(name);
    }

    public static ContentResolver getContentResolver() {
        Context context = getContext();
        return context == null ? null : context.getContentResolver();
    }

    public static AssetManager getAssetManager() {
        Context context = getContext();
        return context == null ? null : context.getAssets();
    }
}
