/*
 * Keeps the arguments of a delete request until PermissionUtils reports the calendar permission
 * result, then either starts the delete or asks the user to enable the permission in system
 * settings.
 */
package cn.brivovia.library.util;

import android.app.Activity;
import android.content.ContentResolver;

import cn.brivovia.library.permission.PermissionUtils;
import cn.brivovia.uikit.browser.ActionCallback;

final class DeleteCalendarPermissionResult implements PermissionUtils.PermissionCheckResult {
    final Activity activity;
    final ContentResolver contentResolver;
    final long beginTime;
    final long endTime;
    final String title;
    final ActionCallback callback;

    DeleteCalendarPermissionResult(Activity activity, ContentResolver contentResolver, long beginTime, long endTime, String title, ActionCallback callback) {
        this.activity = activity;
        this.contentResolver = contentResolver;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.title = title;
        this.callback = callback;
    }


    @Override
    public void onAllPermissionGranted() {
        CalendarUtils.LOG.debug("deleteCalendar>> onAllPermissionGranted start delete calender");
        // Passes the stored arguments on unchanged; the callback fires later from
        // DeleteCalendarEventTask.
        CalendarUtils.deleteCalendarEventNow(activity, contentResolver,beginTime, endTime, title, callback);
    }

    @Override
    public void onPermissionDenied() {
        CalendarUtils.LOG.debug("deleteCalendar>> onPermissionDenied start goto settings");
        // Denial only shows the dialog; the stored callback is not called, so the caller gets no
        // failure report.
        PermissionUtils.showMessageDialog(activity, "请在系统设置中开启应用的日历权限");
    }
}
