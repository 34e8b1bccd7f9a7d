/*
 * Runs the cockroach setup at most once per process, because the static flag is set before the
 * calls. It saves a wake-up service entry, starts CockroachManager, asks for auto-start with
 * CockroachPermissionCallback, and requests battery-optimization exemption.
 */
package com.alibaba.game.assistant;

import android.content.Context;

import cn.brivovia.library.stat.log.NGLog;

import com.pp.assistant.cockroach.CockroachManager;
import com.pp.assistant.cockroach.PermissionHelper;

public class CockroachHelper {

    static final NGLog LOG = NGLog.getLogger(CockroachHelper.class.getName());

    private static boolean cockroachEnabled;

    public static void enableCockroach(Context context) {
        if (!cockroachEnabled) {
            LOG.debug("CockroachHelper enableCockroach start.....");
            cockroachEnabled = true;

            CockroachManager.saveWakeUpService(context, null, true);
            CockroachManager.start(context);

            PermissionHelper.grantAutoStart(context, new CockroachPermissionCallback());
            PermissionHelper.requestIgnoreBatteryOptimizations(context);

        }
    }

}
