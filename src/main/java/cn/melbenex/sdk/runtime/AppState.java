/*
 * Reads device state through system services obtained from AppContext. One method reports whether
 * the base activity of any of up to 100 running tasks belongs to this app's package. The other
 * reports whether the keyguard is restricting input, which HeartBeat uses to skip beats while the
 * screen is locked.
 */
package cn.melbenex.sdk.runtime;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;

import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.utils.AppContext;

import java.util.List;

public class AppState {
    private static Logger LOG = Logger.getLogger(AppState.class.getName());

    @Deprecated
    public static boolean isAppTaskRunning() {
        String packageName = AppContext.getContext().getPackageName();
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);

        //获得当前运行的activity
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(100);
        // A null or empty task list falls through and returns false.
        if (taskInfos != null && taskInfos.size() > 0) {
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
                ComponentName component = taskInfo.baseActivity;
                //找到当前应用的activity
                String currentName = component.getPackageName();
                // Tasks are matched by the package of their base activity only, so any task
                // started from one of this app's activities counts.
                if (currentName.equals(packageName)) {
                    return true;
                }
            }
        }
        //循环了一圈没找到
        return false;
    }


    public static boolean isScreenLocked() {
        KeyguardManager km = (KeyguardManager) AppContext.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        // Returns true while the lock screen is restricting input.
        return km.inKeyguardRestrictedInputMode();
    }
}
