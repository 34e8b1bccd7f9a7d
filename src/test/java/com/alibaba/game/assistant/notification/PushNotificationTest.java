package com.alibaba.game.assistant.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.brivovia.library.storage.db.InstanceFactory;
import cn.brivovia.library.storage.sp.SharePrefHolder;

import com.alibaba.game.assistant.navigator.NavigatorService;
import com.selberix.kuang.kybc.selberix.TaobaoIntentService;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** A push message from the Agoo stand-in ends as a stored row and a posted notification. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private static final List<String> SERVICES = Arrays.asList(TaobaoIntentService.class.getName(),
            NotificationsPushService.class.getName(), NavigatorService.class.getName());

    /** The push body as the server sends it: text holds module and moduleData, both JSON strings. */
    public static void push(String type, JSONObject data) throws Exception {
        JSONObject moduleData = new JSONObject().put("type", type).put("data", data);
        JSONObject text = new JSONObject().put("module", "OP").put("moduleData", moduleData.toString());
        com.taobao.agoo.i.push(RuntimeEnvironment.getApplication(),
                new JSONObject().put("text", text.toString()).toString(), "m" + data.optString("id"), "t1", "agoo");
    }

    /** Plays the system: delivers broadcasts and runs the app's started services until done. */
    public static boolean runUntil(BooleanSupplier done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                startService(started);
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    public static void startService(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        if (SERVICES.contains(name)) {
            Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent)
                    .create().startCommand(0, 1);
        }
    }

    public static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    static NotificationItem row(int code) {
        return InstanceFactory.getInstance(NotificationDao.class).findByCode(code);
    }

    public static JSONObject message(int id, String url) throws Exception {
        return new JSONObject().put("id", String.valueOf(id)).put("title", "Title " + id)
                .put("summary", "Summary " + id).put("targetLocation", url);
    }

    @Test
    public void messageBecomesRowAndNotification() throws Exception {
        int badge = SharePrefHolder.getInstance().get("desktop_notif_count", 0);
        push("001", message(7001, "http://push.test/7001"));

        assertTrue(runUntil(() -> !notifications().isEmpty()));
        Notification notification = notifications().get(0);
        assertEquals(NotificationHelper.channelId, notification.getChannelId());
        assertEquals("Title 7001", String.valueOf(notification.tickerText));
        assertTrue(runUntil(() -> row(7001) != null && row(7001).state == 1));
        assertEquals("http://push.test/7001", row(7001).targetLocation);
        assertEquals(Math.max(badge, 0) + 1, SharePrefHolder.getInstance().get("desktop_notif_count", 0));
    }

    @Test
    public void waitingMessageIsScheduledAndShownWhenItsAlarmFires() throws Exception {
        long now = System.currentTimeMillis();
        SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
        // a daily window an hour from now: not open yet, or (past midnight) over for today
        push("001", message(7002, "http://push.test/7002")
                .put("displayTime", String.valueOf(now - 60000L))
                .put("endTime", String.valueOf(now + 2 * 86400000L))
                .put("showStartTime", hms.format(now + 3600000L))
                .put("showEndTime", hms.format(now + 3660000L)));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);

        assertTrue(runUntil(() -> shadowAlarms.peekNextScheduledAlarm() != null));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowAlarms.peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > now);
        assertTrue(notifications().isEmpty());
        assertEquals(0, row(7002).state);

        // the alarm is due: the system starts what it was armed with
        startService(shadowOf(alarm.operation).getSavedIntent());
        assertTrue(runUntil(() -> !notifications().isEmpty()));
        assertEquals("Title 7002", String.valueOf(notifications().get(0).tickerText));
        assertEquals(1, row(7002).state);
    }

    @Test
    public void expiredMessageAndOtherTypesPostNothing() throws Exception {
        long now = System.currentTimeMillis();
        int badge = Math.max(SharePrefHolder.getInstance().get("desktop_notif_count", 0), 0);
        push("002", message(7004, "http://push.test/7004"));
        push("001", message(7003, "http://push.test/7003")
                .put("displayTime", String.valueOf(now - 7200000L))
                .put("endTime", String.valueOf(now - 3600000L)));

        // both reached the receiver (each raises the badge); only the OP001 one is stored
        assertTrue(runUntil(() -> SharePrefHolder.getInstance().get("desktop_notif_count", 0) == badge + 2
                && row(7003) != null));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());
        assertNull(shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        assertNull(row(7004));
        assertNotNull(row(7003));
    }
}
