package cn.brivovia.library.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.webkit.WebView;

import cn.brivovia.uikit.browser.BrowserTest;

import com.alibaba.game.assistant.AppStartTest;
import com.alibaba.game.assistant.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The page's calendar reminders: insertCalendar / deleteCalendar through the calendar permission. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /** The device's calendar provider, as much of it as the app uses: a table per path, columns as inserted. */
    public static class LocalCalendarProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"calendars", "events", "reminders"}) {
                db.execSQL("create table " + table + " (_id integer primary key)");
            }
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String table = uri.getPathSegments().get(0);
            for (String column : values.keySet()) {
                try {
                    db.execSQL("alter table " + table + " add column " + column + " numeric");
                } catch (SQLException e) {
                    // the column is there already
                }
            }
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(table, null, values));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(0), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    static String answer(WebView page, String callbackId) throws InterruptedException {
        for (int i = 0; i < 100 && !shadowOf(page).getLastLoadedUrl().contains("onCallback('" + callbackId + "'"); i++) {
            Thread.sleep(50);
            BrowserTest.idle(0);
        }
        return shadowOf(page).getLastLoadedUrl();
    }

    static int count(LocalCalendarProvider calendar, String sql) {
        Cursor cursor = calendar.db.rawQuery(sql, null);
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    @Test
    public void pageInsertsAnEventWithAReminderOnceThePermissionIsGrantedAndDeletesIt() throws Exception {
        LocalCalendarProvider calendar = Robolectric.setupContentProvider(LocalCalendarProvider.class, "com.android.calendar");
        MainActivity main = AppStartTest.startMain();
        WebView home = AppStartTest.findWebView(main.getCurrentFragment().getView());
        String event = "\"title\":\"Launch\",\"startTime\":\"1500000000000\",\"endTime\":\"1500003600000\"";

        BrowserTest.prompt(home, "insertCalendar", "{" + event + ",\"callbackId\":\"1\"}");
        BrowserTest.idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        String[] asked = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        assertArrayEquals(asked, request.requestedPermissions);
        shadowOf(main.getApplication()).grantPermissions(asked);
        main.onRequestPermissionsResult(request.requestCode, asked, new int[]{0, 0});

        assertTrue(answer(home, "1").contains("\"status\":true"));
        assertEquals(1, count(calendar, "select count(*) from events where title = 'Launch' and dtstart = 1500000000000"));
        assertEquals(1, count(calendar, "select count(*) from reminders r join events e on r.event_id = e._id"));

        BrowserTest.prompt(home, "deleteCalendar", "{" + event + ",\"callbackId\":\"2\"}");
        assertTrue(answer(home, "2").contains("\"data\":\"1\""));
        assertEquals(0, count(calendar, "select count(*) from events"));
    }
}
