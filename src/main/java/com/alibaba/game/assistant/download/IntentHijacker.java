package com.alibaba.game.assistant.download;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.alibaba.game.assistant.MainApp;

import java.util.List;

/**
 * Points an install intent at the system's package installer, so that another app that also
 * answers the intent (a store, a cleaner) does not take the install.
 */
class IntentHijacker {

    /** The same intent, bound to the first system app that handles it, if there is one. */
    Intent hijack(Intent intent) {
        PackageManager pm = MainApp.getInstance().getPackageManager();
        List<ResolveInfo> handlers = pm.queryIntentActivities(intent, 0);
        if (handlers != null) {
            for (ResolveInfo info : handlers) {
                if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    intent.setPackage(info.activityInfo.packageName);
                    break;
                }
            }
        }
        return intent;
    }
}
