package cn.dallevan.permission.combatible;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

@TargetApi(21)
class LollipopCompat {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static File getNoBackupFilesDir(Context context) {
        return context.getNoBackupFilesDir();
    }

    public static File getCodeCacheDir(Context context) {
        return context.getCodeCacheDir();
    }
}
