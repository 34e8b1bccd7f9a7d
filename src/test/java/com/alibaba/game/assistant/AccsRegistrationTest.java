package com.alibaba.game.assistant;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.game.assistant.notification.PushNotificationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app's start registers with the push service: ACCS binds the app and its user, Agoo the device. */
@RunWith(RobolectricTestRunner.class)
public class AccsRegistrationTest {

    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startBindsTheAppAndReportsTheDeviceRegistration() throws Exception {
        // MainApp.onCreate ran AccsInitTask on a NETWORK thread; the bind results come to AccsAppReceiver
        String user = "ACCS onBindUser userId " + AppInfo.getDeviceInfo(MainApp.getInstance()) + " code 200";
        assertTrue(PushNotificationTest.runUntil(() -> logged("AccsReceiver", "ACCS onBindApp code 200")
                && logged("AccsReceiver", user)));
        assertNotNull(MainApp.getAccsClient());

        // Agoo's registered callback reaches AgooMessageReceiver with the device token as device_id
        assertTrue(PushNotificationTest.runUntil(() -> logged("tbpush", "command=registered")));
        assertTrue(logged("tbpush", "device_id=") && !logged("tbpush", "device_id=null"));
    }
}
