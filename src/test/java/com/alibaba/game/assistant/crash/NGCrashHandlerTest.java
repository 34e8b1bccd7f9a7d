package com.alibaba.game.assistant.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.brivovia.library.ipc.IPCManager;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** An uncaught exception in the app: NGCrashHandler sends the trace across processes, it is reported, the process ends. */
@RunWith(RobolectricTestRunner.class)
public class NGCrashHandlerTest {

    volatile int exitStatus = -1;

    @Test
    public void uncaughtExceptionIsReportedFromTheBackgroundSideAndEndsTheProcess() throws Exception {
        for (int i = 0; i < 100 && !IPCManager.getInstance().isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("the app's IPC pipe is connected", IPCManager.getInstance().isConnected());

        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread app = new Thread(new Runnable() {
                @Override
                public void run() {
                    throw new IllegalStateException("app failed");
                }
            });
            app.start();
            app.join(10000);
        } finally {
            System.setSecurityManager(previous);
        }

        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            reported |= item.msg.contains("IllegalStateException: app failed");
        }
        assertTrue("the umeng stand-in got the trace", reported);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(1, exitStatus);
    }
}
