/*
 * Adds and deletes events in the Android calendar provider for an Activity. Both public entry
 * points ask PermissionUtils for READ_CALENDAR and WRITE_CALENDAR and hand it a result object that
 * keeps every argument. Once all permissions are granted, that object calls the matching
 * package-private Now method, which wraps the arguments in a task and submits it to ThreadManager.
 * The tasks report through ActionCallback with the error codes declared here and log through the
 * shared LOG, and the insert task calls createLocalCalendarAccount when it finds no visible
 * calendar.
 */
package cn.brivovia.library.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;

import cn.brivovia.library.permission.PermissionUtils;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.thread.ThreadManager;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.brivovia.uikit.browser.ActionCallback;

import com.alibaba.game.assistant.AppInfo;

import java.util.TimeZone;

/**
 * 日历的工具类
 *
 */
public class CalendarUtils {

    private static final String CALENDARS_URI = "content://com.android.calendar/calendars";
    private static final String EVENTS_URI = "content://com.android.calendar/events";
    private static final String REMINDERS_URI = "content://com.android.calendar/reminders";

    private static final String ZERO_STRING = "0";

    /**
     * The error codes are boxed Integer values passed as the first argument of
     * ActionCallback.onFailure; the insert task also reports ERROR_DELETE_EXCEPTION (0) when it
     * throws.
     */
    public static final Integer ERROR_CODE_UNKNOWN = 1230;

    // 日历操作出现异常
    public static final Integer ERROR_DELETE_EXCEPTION = 0;
    // 没有获取到日历账户
    public static final Integer ERROR_CALENDAR_ACCOUNT_UNAVAILABLE = 1;
    // 日历权限被拒绝
    public static final Integer ERROR_CALENDAR_PERMISSION_DENIED = 2;
    // 日历事件不存在或提醒设置失败
    public static final Integer ERROR_CODE_EVENT = 3;
    // 删除失败
    public static final Integer ERROR_DELETE_FAILED = 4;

    public static final int REQUEST_CODE_CALENDAR_PERMISSION = 101;
    /**
     * Package-private so the task and permission-result classes in this package log through the
     * same logger.
     */
    static final NGLog LOG = NGLog.getLogger(CalendarUtils.class.getName());

    /**
     * The calendar name, account name and owner account all take the app name read once at class
     * load, and ACCOUNT_NAME with ACCOUNT_TYPE also go into the insert URI.
     */
    private static String CALENDAR_NAME = AppInfo.getAppName();
    private static String ACCOUNT_NAME = AppInfo.getAppName();
    private static String ACCOUNT_TYPE = "game";
    private static String CALENDAR_DISPLAY_NAME = "预装包";

    // 创建日历账户
    static long createLocalCalendarAccount(Context context) {
        // Builds a visible, owner-access, syncing calendar in the device's default time zone and
        // returns its row id, or -1 when the insert returns null.
        TimeZone timeZone = TimeZone.getDefault();

        ContentValues contentValues = new ContentValues();
        contentValues.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);//当前设置的日历的名称,
        contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);//账户名称
        contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);//账户类型
        contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME); //日历显示的名称
        contentValues.put(CalendarContract.Calendars.VISIBLE, 1);
        contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER); //日历显示的权限
        contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1); //是否同步
        contentValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID()); //时区
        contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME); //拥有者账户和账户名称一样就可以
        contentValues.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);   //参加者相关

        Uri calendarUri = Uri.parse(CALENDARS_URI);
        // The provider only lets a sync adapter create calendars, so the URI carries
        // CALLER_IS_SYNCADAPTER=true plus the account name and type the new row belongs to.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, contentValues);
        // parseId reads the trailing id segment, e.g. .../calendars/7 gives 7; the insert task
        // treats 0 or less as failure.
        long id = result == null ? -1 : ContentUris.parseId(result);
        return id;
    }


    //请求日历的读写权限
    public static void requestCalendarPermission(Activity activity, int requestCode) {
        // The result goes to the activity's onRequestPermissionsResult with this requestCode, not
        // to PermissionUtils.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, requestCode);
    }

    // 往日历中插入数据
    public static void insertCalendarEvent(final Activity activity, final ContentResolver resolver, final long beginTime, final long endTime, final String title, final String description, final String location,final ActionCallback<Uri> callback) {
        String permissions[]= new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        // Nothing is inserted here; InsertCalendarPermissionResult keeps the fields and calls
        // insertCalendarEventNow only when all permissions are granted.
        PermissionUtils.requestPermissions(activity, REQUEST_CODE_CALENDAR_PERMISSION,new InsertCalendarPermissionResult(activity,resolver,  beginTime,  endTime,  title,  description,location,callback),permissions);

    }

    // 往日历中插入数据具体实现
    static void insertCalendarEventNow(final Activity activity, final ContentResolver resolver, final long beginTime, final long endTime, final String title, final String description, final String location,final ActionCallback<Uri> callback) {
        ThreadManager.executeWithTrace(new InsertCalendarEventTask("[insertCalendar]", NGRunnableEnum.OTHER, resolver, callback, title, description, location, beginTime,endTime));
    }

    //删除日历事件
    public static void deleteCalendarEvent(final  Activity activity, final ContentResolver contentResolver, long beginTime, long endTime, String title, final ActionCallback<Integer> callback) {
        String permissions[]= new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        PermissionUtils.requestPermissions(activity, REQUEST_CODE_CALENDAR_PERMISSION,new DeleteCalendarPermissionResult(activity, contentResolver, beginTime, endTime, title, callback),permissions);

    }

    static void  deleteCalendarEventNow(Activity activity, ContentResolver contentResolver, long beginTime, long endTime, String title, final ActionCallback<Integer> callback) {
        // The task's constructor takes title and times before the resolver and callback, unlike
        // InsertCalendarEventTask.
        ThreadManager.executeWithTrace(new DeleteCalendarEventTask("[deleteCalendar]", NGRunnableEnum.OTHER, title, beginTime, endTime, contentResolver, callback));

    }

}
