/*
 * Adds an event with an alert reminder to the device calendar. It first picks a visible calendar
 * from the provider, creating a local one through CalendarUtils when none is found, then inserts
 * the event and a reminder row tied to the new event id. The callback gets the reminder URI on
 * success or one of the CalendarUtils error codes, and any throwable ends in
 * ERROR_DELETE_EXCEPTION.
 */
package cn.brivovia.library.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.brivovia.uikit.browser.ActionCallback;

import com.alibaba.game.assistant.MainApp;

import java.util.TimeZone;

final class InsertCalendarEventTask extends NGRunnable {
    final ContentResolver contentResolver;
    final ActionCallback callback;
    final String title;
    final String description;
    final String location;
    final long beginTime;
    final long endTime;

    InsertCalendarEventTask(String s, NGRunnableEnum type, ContentResolver contentResolver, ActionCallback callback, String title, String description, String location, long beginTime, long endTime) {
        super(s, type);
        this.contentResolver = contentResolver;
        this.callback = callback;
        this.title = title;
        this.description = description;
        this.location = location;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }


    @Override
    public void run() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Stays -1 until a calendar row is found or created; it becomes the event's
                // CALENDAR_ID.
                long inserId = -1;
                //先要去获取本地的日历账户id，没有的话就创建一个本地日历账户
                Cursor userCursor = null;
                try {
                    // Queries all calendars with no projection or filter; a null cursor or zero
                    // rows falls to the branch that creates a local calendar.
                    userCursor = contentResolver.query(Uri.parse("content://com.android.calendar/calendars"), null, null, null, null);
                    if (userCursor != null && userCursor.getCount() > 0) {
                        boolean isHasIdInsert = false;//本地没有日历是否还要插入日历的话就看这个变量
                        // Stops at the first row whose VISIBLE is 1; inserId is overwritten on
                        // each row, so with no visible row it holds the last row's id until a new
                        // calendar replaces it below.
                        while (userCursor.moveToNext()) { //我们本地日历账户可能有很多，但是我只去取可见可用的账户
                            inserId = userCursor.getLong(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
                            if (userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars.VISIBLE)) == 1) {
                                isHasIdInsert = true;
                                break;
                            }
                        }
                        if (!isHasIdInsert) {//没有可见的日历那么我就去往本地增加一个日历账户
                            inserId = CalendarUtils.createLocalCalendarAccount (MainApp.getInstance());
                            // Failed creation here reports ERROR_CALENDAR_ACCOUNT_UNAVAILABLE,
                            // while the same failure in the no-calendar branch reports
                            // ERROR_CALENDAR_PERMISSION_DENIED.
                            if (inserId <= 0) {
                                //创建日历账户失败
                                callback.onFailure(CalendarUtils.ERROR_CALENDAR_ACCOUNT_UNAVAILABLE,new Throwable("无法获取日历帐号，请确保日历帐号启用") );
                                return;
                            }
                        }
                    } else { //本地一个日历都没有，创建一个本地日历账户
                        inserId = CalendarUtils.createLocalCalendarAccount(MainApp.getInstance());
                        if (inserId <= 0) {
                            //创建日历账户失败
                            callback.onFailure(CalendarUtils.ERROR_CALENDAR_PERMISSION_DENIED,new Throwable("无法获取日历帐号，请确保日历权限已授权并添加日历帐号") );
                            return;
                        }
                    }
                } catch (Throwable e) {
                    // Query or creation errors, such as a missing permission, end the task with
                    // ERROR_CALENDAR_PERMISSION_DENIED; the finally block still closes the cursor.
                    CalendarUtils.LOG.error(e);
                    callback.onFailure(CalendarUtils.ERROR_CALENDAR_PERMISSION_DENIED, new Throwable("无法获取日历帐号，请确保日历权限已授权并添加日历帐号"));
                    return;
                } finally {
                    if (userCursor != null) {
                        userCursor.close();
                    }
                }

                // Start and end are stored as given, in epoch milliseconds, tagged with the
                // device's default time zone.
                ContentValues event = new ContentValues();
                event.put(CalendarContract.Events.TITLE, title);
                event.put(CalendarContract.Events.DESCRIPTION, description);
                event.put(CalendarContract.Events.EVENT_LOCATION, location);
                event.put(CalendarContract.Events.CALENDAR_ID, inserId);
                event.put(CalendarContract.Events.DTSTART, beginTime);
                event.put(CalendarContract.Events.DTEND, endTime);
                event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

                Uri uri = contentResolver.insert(Uri.parse("content://com.android.calendar/events"), event);
                if (uri != null) {
                    // The event URI ends in the new row id, e.g. .../events/42 gives eventId 42
                    // for the reminder.
                    long eventId = Long.parseLong(uri.getLastPathSegment());
                    ContentValues reminders = new ContentValues();
                    reminders.put(CalendarContract.Reminders.EVENT_ID, eventId);
                    // MINUTES 0 with METHOD_ALERT asks for an alert at the event's start time.
                    reminders.put(CalendarContract.Reminders.MINUTES, 0);
                    reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                    Uri resultId = contentResolver.insert(Uri.parse("content://com.android.calendar/reminders"), reminders);
                    if (resultId != null && callback != null) {
                        String resultUri = resultId.toString();
                        //判断我设置提醒是否成功
                        if (!TextUtils.isEmpty(resultUri) && !resultUri.endsWith("/0")) {
                            callback.onSuccess(resultId);
                            return;
                        } else {
                            callback.onFailure(CalendarUtils.ERROR_CODE_EVENT, new Throwable ("开启提醒失败，请确保日历权限已授权" ));
                            return;
                        }
                    } else {
                        if (resultId == null && callback != null) {
                            // A null reminder URI also gives ERROR_CODE_EVENT, with a message that
                            // mentions enabling the reminder service.
                            callback.onFailure(CalendarUtils.ERROR_CODE_EVENT, new Throwable ("开启提醒失败，请确保日历权限已授权并且启用日历提醒服务"));
                            return;
                        }
                    }
                }
            }
        } catch
                (Throwable e) {
            if (callback != null) {
                // Any throwable, including a NumberFormatException from parsing the event id, is
                // reported as ERROR_DELETE_EXCEPTION (0) and logged.
                callback.onFailure(CalendarUtils.ERROR_DELETE_EXCEPTION, new Throwable("开启提醒失败"));
            }
            CalendarUtils.LOG.error(e);
        }

    }
}
