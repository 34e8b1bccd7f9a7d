package cn.brivovia.library.permission.combatible;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.File;

@TargetApi(19)
class ContextCompatApi19 {
    public static File[] getExternalMediaDirs(Context context) {
        // The platform lists media dirs from API 21; before that only the primary one is known.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getExternalMediaDirs();
        }
        return new File[]{ContextCompatApi11.getExternalMediaDir(context)};
    }

    public static File[] getExternalFilesDirs(Context context, String type) {
        return context.getExternalFilesDirs(type);
    }

    public static File[] getExternalCacheDirs(Context context) {
        return context.getExternalCacheDirs();
    }
}
