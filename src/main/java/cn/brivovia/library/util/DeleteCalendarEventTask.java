/*
 * Removes calendar events that match an exact title, start time and end time, then tells the
 * optional callback how many rows went or which error code applies.
 */
package cn.brivovia.library.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;

import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.brivovia.uikit.browser.ActionCallback;

final class DeleteCalendarEventTask extends NGRunnable {
    final String title;
    final long beginTime;
    final long endTime;
    final ContentResolver contentResolver;
    final ActionCallback callback;

    DeleteCalendarEventTask(String s, NGRunnableEnum type, String title, long beginTime, long endTime, ContentResolver contentResolver, ActionCallback callback) {
        super(s, type);
        this.title = title;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.contentResolver = contentResolver;
        this.callback = callback;
    }


    @Override
    public void run() {
        try {
            // Below API 14 the body is skipped and no callback is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // All three columns must match exactly: an event stored with dtstart 1000 and
                // dtend 2000 goes only when the same title and millisecond values are given, and
                // every matching row is removed.
                String selection = "((title = ?) AND (dtstart = ?) AND (dtend = ?))";
                String[] selectionArray = new String[]{title, Long.toString(beginTime), Long.toString(endTime)};
                int result = contentResolver.delete(Uri.parse("content://com.android.calendar/events"), selection, selectionArray);
                if (callback != null) {
                    if (result > 0) {
                        // 删除成功
                        callback.onSuccess(result);
                    } else {
                        // A count of 0 means no row matched and gives ERROR_CODE_EVENT; a negative
                        // count gives ERROR_DELETE_FAILED.
                        if (result == 0) {
                            // 日历中没有该事件
                            callback.onFailure(CalendarUtils.ERROR_CODE_EVENT, new Throwable("日历事件不存在"));
                        } else {
                            // 删除失败
                            callback.onFailure(CalendarUtils.ERROR_DELETE_FAILED, new Throwable("删除日历事件失败"));
                        }
                    }
                }
            }
        } catch (Throwable e) {
            if (callback != null) {
                // Any throwable, such as a SecurityException without permission, becomes
                // ERROR_DELETE_EXCEPTION with a generic message; the cause is only logged.
                callback.onFailure(CalendarUtils.ERROR_DELETE_EXCEPTION, new Throwable("删除日历事件失败"));
            }
            CalendarUtils.LOG.error(e);
        }
    }
}
