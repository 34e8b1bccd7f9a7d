package cn.dallevan.permission.combatible;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;

import java.io.File;

@TargetApi(11)
class HoneycombCompat {
    public static void startActivities(Context context, Intent[] intents) {
        context.startActivities(intents);
    }

    public static File getObbDir(Context context) {
        return context.getObbDir();
    }
}
