/*
 * Android service that takes commands from start intents under the extra "bundle_push_msg_action"
 * and runs each on a background thread as a NotificationActionTask. Received NotificationResult
 * lists go through addNotifications: each item is inserted or updated in NotificationDao by msgId,
 * reported as a "msg_receive" event, then passed to checkAndSchedule. That method shows the item
 * now, sets an AlarmManager wake-up that restarts this service with ACTION_SHOW_NOTIFICATION, or
 * marks it expired. scheduleWithinDay handles items with a daily show window.
 * checkPendingNotifications re-runs the same decision for stored items whose status is 0. A shown
 * item takes an id from the rotating pendingIds list and is stored with status 1.
 */
package com.alibaba.game.assistant.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.stat.wa.WaEventBuilder;
import cn.brivovia.library.stat.wa.WaSender;
import cn.brivovia.library.storage.db.InstanceFactory;
import cn.brivovia.library.thread.ThreadManager;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.util.NotificationUtils;

import com.alibaba.game.assistant.MainApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SimpleDateFormat is built without a locale, so every pattern below is parsed and formatted in
 * the device's default locale and time zone.
 */
@SuppressLint("SimpleDateFormat")
public class NotificationsPushService extends Service {

    private MainApp mainApp;

    public static final String PRE_KEY_NOTIFICATION_PUSH_INTERVAL = "pre_key_notification_push_interval";
    public static final String PRE_KEY_NOTIFICATION_CONFIG_INTERVAL = "pre_key_notification_config_interval";
    public static final String PRE_KEY_NOTIFICATION_INTERVAL_LAST_CHANGED_TIME = "pre_key_notification_interval_last_changed_time";
    public static final String PRE_KEY_APP_LIST_HASHCODE = "pre_key_app_list_hashcode";
    /**
     * Action set on the intents built in scheduleAlarm, so an alarm firing re-enters
     * onStartCommand with this command and the item's code under "notifictionsCode".
     */
    public static final String ACTION_SHOW_NOTIFICATION = "com.alibaba.game.assistant.notifications.showNotification";
    public static final String EXTRA_TARGET_LOCATION = "notifications_targert_location";
    public static final String EXTRA_TYPE = "notifications_type";
    public static final String EXTRA_ID = "notifications_id";

    /**
     * State values used on NotificationItem; the DAO's status 0 (queried in
     * checkPendingNotifications) and 1 (written in showNotification) line up with PENDING and
     * SHOWN.
     */
    public static final int STATE_PENDING = 0;
    public static final int STATE_SHOWN = 1;
    public static final int STATE_EXPIRED = 2;


    /**
     * Every path through onStartCommand sets this to false, including the null-intent and
     * null-command paths.
     */
    private boolean ready = true;
    static final NGLog LOG = NGLog.getLogger(NotificationsPushService.class.getName());
    private static final int DEFAULT_COUNT = 3;
    /**
     * Round-robin pool of notification ids: showNotification takes the head and moves it to the
     * tail, so with [1008611, 1008612] the first shown item gets 1008611, the next 1008612, and
     * the third 1008611 again.
     */
    private List<Integer> pendingIds = new ArrayList<Integer>(Arrays.asList(1008611, 1008612));

    public static final int ALARM_TYPE_ONCE = 1;
    public static final int ALARM_TYPE_DAILY = 2;
    public static final int ALARM_TYPE_WEEKLY = 3;
    public static final int ALARM_TYPE_MONTHLY = 4;
    public static final int ALARM_TYPE_CUSTOM = 5;

    public static final String KEY_FROM = "from";
    public static final String FROM_LINUX_PROC = "linux_proc";
    public static final int NOTIFICATION_ID_1008620 = 1008620;
    public static final int NOTIFICATION_ID_1008660 = 1008660;
    public static final int NOTIFICATION_ID_1008670 = 1008670;
    public static final int NOTIFICATION_ID_1008680 = 1008680;
    public static final int FLAG_FALSE = 0;
    public static final int FLAG_TRUE = 1;


    private long lastCheckTime;

    /**
     * Assigned in onCreate, which runs before any onStartCommand, so the scheduling methods can
     * rely on it being set.
     */
    NotificationDao notificationDao;

    /**
     * Promotes the given service to foreground with an ongoing notification that auto-cancel
     * cannot dismiss. The class hashCode serves as a fixed id within one process. Any exception is
     * logged and swallowed, so the caller continues as a background service.
     */
    @TargetApi(5)
    static void startForegroundNotification(Service s) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(s);
            builder.setAutoCancel(false);
            builder.setOngoing(true);

            (s).startForeground(NotificationsPushService.class.hashCode(), builder.build());
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOG.info("Notify#NotificationsPushService onCreate");
        mainApp = (MainApp) getApplication();
        notificationDao = InstanceFactory.getInstance(NotificationDao.class);
        init();
    }

    private void init() {
    }

    private void cleanup() {
    }

    @Override
    public void onDestroy() {
        LOG.info("Notify#NotificationsPushService onDestroy");
        cleanup();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A START_STICKY service recreated by the system is restarted with a null intent, so there
        // is no command to run.
        if (intent == null) {
            ready = false;
            return START_STICKY;
        }
        // Key shared with scheduleAlarm and PushMsgController.dispatchToService; a start without
        // it does nothing.
        final String command = intent.getStringExtra("bundle_push_msg_action");
        if (command == null) {
            ready = false;
            return START_STICKY;
        }

        LOG.verbose("Notify#NotificationsPushService onStartCommand action: %s", command);

        ready = false;

        LOG.debug("Notify#onStartComman Action:" + command);
        // DAO and network work happen on a ThreadManager thread instead of the main thread; the
        // task receives this service so it can call back into addNotifications and the other
        // package-level methods.
        ThreadManager.executeWithTrace(new NotificationActionTask(this, NGRunnableEnum.NETWORK, intent, command));
        
        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent branch above.
        return START_STICKY;
    }


    /**
     * A null list does nothing. The try wraps the whole loop, so an exception on one item (for
     * example from the DAO) stops processing of every later item in the list.
     */
    void addNotifications(ArrayList<NotificationResult> NotificationResults) {
        if (NotificationResults != null) {
            // Taken once, so every item in this batch is judged against the same instant.
            long cur = new Date().getTime();
            try {
                int msgId = 0;
                int typeId = 0;
                String title = "";
                String summary = "";
                long displayTime = 0;
                String targetLocation = "";
                long validStartTime = 0;
                long validEndTime = 0;
                String showStartTime = "";
                String showEndTime = "";
                String iconUrl = "";

                Map<String, String> mapNotificationsCodes = new HashMap<String, String>();
                String currentTimeStr = String.valueOf(System.currentTimeMillis());
                for (int i = 0; i < NotificationResults.size(); i++) {
                    NotificationResult nr = NotificationResults.get(i);
                    msgId = nr.msgId;
                    typeId = nr.typeId;
                    title = nr.title;
                    summary = nr.summary;
                    displayTime = nr.displayTime;
                    targetLocation = nr.targetLocation;
                    validStartTime = nr.validStartTime;
                    validEndTime = nr.validEndTime;
                    showStartTime = nr.showStartTime;
                    showEndTime = nr.showEndTime;
                    iconUrl = nr.iconUrl;
                    NotificationItem item = new NotificationItem(msgId, typeId, title, summary, displayTime, targetLocation, 0, validStartTime, validEndTime, showStartTime, showEndTime, iconUrl);

                    // The lookup by msgId decides between update and insert, so a repeated push
                    // with the same id overwrites the stored row instead of adding a second one.
                    NotificationItem noti = notificationDao.findByCode(msgId);
                    mapNotificationsCodes.put(String.valueOf(item.code), currentTimeStr);
                    if (noti != null) {
                        notificationDao.update(item);
                    } else {
                        notificationDao.insert(item);
                    }

                    // send wa
                    WaEventBuilder waEventBuilder = WaEventBuilder.createEvent("act_msg_handle_rate");
                    waEventBuilder.addParam("msg_act", "msg_receive");
                    waEventBuilder.addParam("msg_code", String.valueOf(item.code));
                    waEventBuilder.addParam("msg_type", String.valueOf(item.typeId));
                    WaSender.sendEvent("ctBase", waEventBuilder);

                    // checkAndSchedule only changes item.state in memory; here that state is used
                    // for logging, while showNotification writes status 1 to the DAO on its own.
                    item = checkAndSchedule(item, cur);
                    LOG.debug("Notify#NotificationsPushService addNotificationsByJsArray msg_receive" + "`" + item.code + "`" + item.typeId + "`");
                }

            } catch (Exception e) {
                LOG.error(e);
            }
        }
    }


    /**
     * Picks one of four outcomes for an item with a daily window, given today's window start and
     * end in millis. For a 09:00–21:00 window: at 08:30 an alarm is set for a random point in
     * 09:00–09:10; at 09:05 a random point in 09:00–09:10 is drawn and shown at once if already
     * past, else scheduled; at 12:00 it is shown now; at 22:00 it moves to tomorrow 09:00 plus up
     * to 10 minutes if still before validEndTime, otherwise it expires.
     */
    private void scheduleWithinDay(NotificationItem notificationItem, Long cur, long currentYearMonthDay, long displayStartTimeMillis, long displayEndTimeMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        //在 当天的 显示时间内  (默认10分钟内）
        int afterStartTime = cur >= displayStartTimeMillis ? 1 : 0;
        int within10Minutes = cur <= displayStartTimeMillis + 600000 ? 1 : 0;
        int lessThenEnd = cur < displayEndTimeMillis ? 1 : 0;

        // Before today's start, with validity ending at or before that start, no display moment is
        // left.
        if (afterStartTime == 0 && displayStartTimeMillis >= notificationItem.validEndTime) {
            // Validity ends before today's display start, so no display time is left.
            notificationItem.state = STATE_EXPIRED;
        } else if (afterStartTime == 0) {
            //当前时间小于当天的显示开始时间, 设定一个新的显示随机时间 在10分钟后内
            Long defaultTime = 600000l;
            // In this branch displayStartTimeMillis is below validEndTime. When fewer than 10
            // minutes remain, the bound passed to randomInt becomes the remaining gap (under
            // 600000, so the int cast fits), which keeps the alarm from landing after validity
            // ends.
            long delaySdf = NotificationUtils.randomInt(displayStartTimeMillis + defaultTime >= notificationItem.validEndTime ? (int) (notificationItem.validEndTime - displayStartTimeMillis) : defaultTime.intValue()) + displayStartTimeMillis;
            LOG.debug("Notify#NotificationsPushService doSomeNotifyJob have not to the display time today, random sdf= %s ,code = %d", sdf.format(Long.valueOf(delaySdf)), notificationItem.code);
            scheduleAlarm(this, notificationItem.code, delaySdf);
            notificationItem.state = STATE_PENDING;
        } else if (within10Minutes != 0) {
            //当前时间在开始时间的10分钟内
            long delaySdf = NotificationUtils.randomInt(600000) + displayStartTimeMillis;

            //此随机时间 已经比当前时间要早了，, 立即启动显示
            if (cur > delaySdf) {
                LOG.debug("Notify#NotificationsPushService doSomeNotifyJob greater than today's display time and in 10 minutes ago, the random time is over the current time, random sdf=%s ,code = %d", sdf.format(Long.valueOf(delaySdf)), notificationItem.code);
                showNotificationNow(notificationItem);
                notificationItem.state = STATE_SHOWN;
            } else {
                //随机时间还未到，定时显示
                LOG.debug("Notify#NotificationsPushService doSomeNotifyJob greater than today's display time and in 10 minutes ago, random sdf=%s ,code = %d", sdf.format(Long.valueOf(delaySdf)), notificationItem.code);
                scheduleAlarm(this, notificationItem.code, delaySdf);
                notificationItem.state = STATE_PENDING;
            }
        } else {
            //当前时间在结束时间和开始时间+10分钟之间，立即启动显示
            if (lessThenEnd != 0) {
                LOG.debug("Notify#NotificationsPushService doSomeNotifyJob current time greater than display time after 10 minutes and less than display end time. code = %d", notificationItem.code);
                showNotificationNow(notificationItem);
                notificationItem.state = STATE_SHOWN;
            } else {

                //当前时间大于显示 结束时间，等待下一天
                long tomorrow = displayStartTimeMillis + 86400000L;
                if (tomorrow < notificationItem.validEndTime) {
                    Long defaultTime = 600000l;
                    // The check above guarantees tomorrow < validEndTime, so the clamped bound is
                    // positive; as before, the delay is cut short when validity ends within 10
                    // minutes of tomorrow's start.
                    long delaySdf = NotificationUtils.randomInt(tomorrow + defaultTime > notificationItem.validEndTime ? (int) (notificationItem.validEndTime - tomorrow) : defaultTime.intValue()) + tomorrow;
                    LOG.debug("Notify#NotificationsPushService doSomeNotifyJob tomorrow display time. random sdf=%s ,code = %d", sdf.format(Long.valueOf(delaySdf)), notificationItem.code);
                    scheduleAlarm(this, notificationItem.code, delaySdf);
                    notificationItem.state = STATE_PENDING;
                } else {
                    notificationItem.state = STATE_EXPIRED;
                }
            }
        }
    }

    /**
     * Chooses between three modes by field. A non-zero displayTime marks a validity span up to
     * validEndTime, optionally with a daily window. A non-zero showTime means a single alarm at
     * that time. With neither, the item is shown now. The same item is returned with its state
     * changed. Any exception, such as a null show time or a show time that is not HH:mm:ss, is
     * logged and leaves the state as it was.
     */
    private NotificationItem checkAndSchedule(NotificationItem item, long cur) {
        try {
            if (item.displayTime != 0) {
                // Both bounds are strict and there is no separate case for a time before
                // displayTime, so any cur outside (displayTime, validEndTime) falls to the expired
                // branch.
                if (cur > item.displayTime && cur < item.validEndTime) {
                    //有固定显示的时间
                    if (!item.showStartTime.equals("") && !item.showEndTime.equals("")) {
                        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                        // Today's yyyyMMdd is joined with strings like "09:00:00" and parsed back,
                        // which turns the daily times into absolute millis for the current day in
                        // the default time zone.
                        long currentYearMonthDay = ymd.parse(ymd.format(Long.valueOf(cur))).getTime();
                        long displayStartTimeMillis = sdf.parse(ymd.format(Long.valueOf(cur)) + " " + item.showStartTime).getTime();
                        long displayEndTimeMillis = sdf.parse(ymd.format(Long.valueOf(cur)) + " " + item.showEndTime).getTime();

                        scheduleWithinDay(item, Long.valueOf(cur), currentYearMonthDay, displayStartTimeMillis, displayEndTimeMillis);
                    } else {
                        //没有开始时间
                        LOG.debug("Notify#NotificationsPushService showNotify if display time is null. random sdf = , code = " + item.code);
                        // Unlike the last branch, item.state is not set here, though
                        // showNotification still stores status 1 in the DAO.
                        showNotificationNow(item);
                    }
                } else {
                    item.state = STATE_EXPIRED;
                }
            } else if (item.showTime != 0) {
                // A showTime already past expires the item instead of firing an alarm for the
                // past.
                if (cur > item.showTime) {
                    item.state = STATE_EXPIRED;
                } else {
                    scheduleAlarm(getApplicationContext(), item.code, item.showTime);
                    item.state = STATE_PENDING;
                }
            } else {
                showNotificationNow(item);
                item.state = STATE_SHOWN;
            }
        } catch (Exception e) {
            LOG.error(e);
        }
        return item;
    }

    void showNotificationNow(NotificationItem item) {
        showNotification(item, 1008611 + item.code);
    }

    /**
     * Ignores a null item. Otherwise it assigns the next rotating id, passes the item to
     * NotificationHelper and marks its code with status 1 (STATE_SHOWN) in the DAO.
     */
    private void showNotification(NotificationItem item, int action) {
        if (item == null) return;
        // Take the head id and move it to the tail, keeping the pool size fixed.
        item.notificationId = pendingIds.get(0);
        pendingIds.remove(0);
        pendingIds.add(item.notificationId);
        Map<String, String> mapNotificationsCodes = new HashMap<String, String>();
        mapNotificationsCodes.put(item.code + "", item.notificationId + "");

        NotificationHelper.show(item);
        notificationDao.updateStatus(item.code, 1);
    }

    /**
     * The per-code MIME type makes each code's intent distinct under Intent.filterEquals.
     * Otherwise every call, sharing request code 0, would resolve to one PendingIntent and each
     * new alarm would replace the previous one. Scheduling the same code again replaces only that
     * code's alarm. RTC_WAKEUP uses wall-clock millis and wakes the device, and on newer Android
     * versions the system may deliver set() alarms later than requested.
     */
    private void scheduleAlarm(Context context, int code, long sdf) {
        Intent mIntent = new Intent(context, NotificationsPushService.class);
        mIntent.setType("NotificationsIn" + code);
        mIntent.putExtra("notifictionsCode", code);
        mIntent.putExtra("bundle_push_msg_action", ACTION_SHOW_NOTIFICATION);

        PendingIntent intent = PendingIntent.getService(context, 0, mIntent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, sdf, intent);
    }

    /**
     * Re-runs scheduling for every stored item with status 0, all against one timestamp; states
     * changed by checkAndSchedule are not saved back here.
     */
    final void checkPendingNotifications() {
        List<NotificationItem> notificationList = notificationDao.findByStatus(0, null);

        if (notificationList != null && notificationList.size() > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            for (NotificationItem notificationItem : notificationList) {
                checkAndSchedule(notificationItem, currentTimeMillis);
            }
        }
    }

    @Override
    public void onLowMemory() {
        LOG.info("Notify#NotificationsPushService onLowMemory");
        super.onLowMemory();
    }

}
