/*
 * Keeps the fields of an insert request until PermissionUtils reports the calendar permission
 * result, then either starts the insert or shows a dialog pointing the user to system settings.
 */
package cn.brivovia.library.util;

import android.app.Activity;
import android.content.ContentResolver;

import cn.brivovia.library.permission.PermissionUtils;
import cn.brivovia.uikit.browser.ActionCallback;

final class InsertCalendarPermissionResult implements PermissionUtils.PermissionCheckResult {
    final Activity activity;
    final ContentResolver contentResolver;
    final long beginTime;
    final long endTime;
    final String title;
    final String description;
    final String location;

    final ActionCallback callback;
    InsertCalendarPermissionResult(Activity activity,final ContentResolver contentResolver,final long beginTime, final long endTime, final String title, final String description, final String location,final ActionCallback callback){
        this.activity = activity;
        this.contentResolver = contentResolver;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.title = title;
        this.description = description;
        this.location = location;
        this.callback = callback;
    }
    @Override
    public void onAllPermissionGranted() {
        CalendarUtils.LOG.debug("insertCalendar>> onAllPermissionGranted start insert calender");
        // Forwards the stored fields in the order insertCalendarEventNow expects; beginTime and
        // endTime stay the millisecond values given to insertCalendarEvent.
        CalendarUtils.insertCalendarEventNow( activity, contentResolver, beginTime, endTime, title, description, location,callback);
    }

    @Override
    public void onPermissionDenied() {
        CalendarUtils.LOG.debug("insertCalendar>> onPermissionDenied start goto settings");
        // Denial only shows the dialog; the callback held here is not notified.
        PermissionUtils.showMessageDialog(activity,"请在系统设置中开启应用的日历权限");
    }
}
