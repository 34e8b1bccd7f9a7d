package com.alibaba.game.assistant;

import android.app.Activity;
import android.os.Process;

import com.selberix.framework.basic.Framework;

/**
 * Last step of leaving the app once the SDK confirmed the exit.
 */
final class ExitHelper {

    private ExitHelper() {
    }

    /**
     * Closes every activity of the framework's stacks, then ends the process so the game SDK
     * starts anew next time.
     */
    static void exit(Activity activity) {
        Framework.getInstance().getEnvironment().finishAllActivities();
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
