package cn.brivovia.library.permission.combatible;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

@TargetApi(11)
class ContextCompatApi11 {
    public static void startActivities(Context context, Intent[] intents) {
        context.startActivities(intents);
    }

    // Android/media/<package> on the primary external storage
    public static File getExternalMediaDir(Context context) {
        return new File(new File(new File(Environment.getExternalStorageDirectory(), "Android"), "media"),
                context.getPackageName());
    }
}
