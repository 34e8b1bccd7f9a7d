/*
 * Stores notification rows in the notifications_tb SQLite table and reads them back as
 * NotificationItem objects. Writes use getWritableDb and reads use getReadableDb from BaseDao,
 * which is built on the NotificationDbHelper singleton for the ServiceModule context. Every query
 * names the same twelve columns in the same order, and the readers map cursor indexes 0 to 11 onto
 * the NotificationItem column constructor in that order. A column added to one statement must
 * therefore be added to all of them and to that constructor. Each method catches and logs its own
 * exceptions instead of throwing.
 */
package com.alibaba.game.assistant.notification;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.brivovia.library.module.ServiceModule;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.storage.db.BaseDao;
import cn.brivovia.library.storage.db.NotificationDbHelper;

/**
 * 通知栏消息DAO
 */
public class NotificationDao extends BaseDao {
    private final static NGLog log = NGLog.getLogger(NotificationDao.class.getName());
    public final static String tableName = "notifications_tb";
    public static int version = 1;

    private NotificationDao() {
        super(NotificationDbHelper.getInstance(ServiceModule.getInstance().getContext()));
    }

    /**
     * Adds one row for the item. With INSERT OR IGNORE, a row that breaks a uniqueness constraint
     * of the table is skipped without error, so an existing row is never overwritten here; update
     * does that. String.valueOf turns a null field into the text "null". Failures are only logged,
     * so the caller gets no signal.
     */
    public void insert(NotificationItem item) {
        SQLiteDatabase db = getWritableDb();
        try {
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("INSERT OR IGNORE INTO ").append(tableName)
                    .append(" (code, type, title, content, show_time, url, status, valid_start, valid_end, show_start, show_end, logo_url) VALUES ")
                    .append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            // 所有值都以文本形式绑定
            db.execSQL(sbSql.toString(), new Object[]{
                    String.valueOf(item.code), String.valueOf(item.typeId), String.valueOf(item.title),
                    String.valueOf(item.summary), String.valueOf(item.showTime), String.valueOf(item.targetLocation),
                    String.valueOf(item.state), String.valueOf(item.validStart), String.valueOf(item.validEndTime),
                    String.valueOf(item.showStartTime), String.valueOf(item.showEndTime), String.valueOf(item.logoUrl)});
        } catch (Exception ex) {
            log.error(ex);
        }
    }

    /**
     * Sets the status column of rows whose code matches. Returns false only when execSQL throws; a
     * code that matches no row still returns true, since execSQL reports no row count.
     */
    public boolean updateStatus(int code, int newStatus) {
        boolean isUpdated = true;
        SQLiteDatabase db = getWritableDb();
        try {
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("UPDATE ").append(tableName).append(" SET status=").append(newStatus)
                    .append(" WHERE code=").append(code);
            db.execSQL(sbSql.toString());
        } catch (Exception e) {
            log.error(e);
            isUpdated = false;
        }
        return isUpdated;
    }

    /**
     * Writes every column of the item over the row with the same code. It maps typeId to type,
     * summary to content, targetLocation to url, state to status, validEndTime to valid_end, and
     * showStartTime and showEndTime to show_start and show_end.
     */
    public boolean update(NotificationItem item) {
        return updateValues(item.code, item.typeId, item.title, item.summary,
                item.showTime, item.targetLocation, item.state, item.validStart,
                item.validEndTime, item.showStartTime, item.showEndTime, item.logoUrl);
    }

    /**
     * Numeric values are joined straight into the SQL text, while the six text values go through ?
     * placeholders. Returns true unless execSQL throws, even when no row has this code.
     */
    public boolean updateValues(int code, int type, String title, String content, long showTime, String url, int status,
                                long validStart, long validEnd, String showStart, String showEnd, String logoUrl) {
        boolean isUpdated = true;
        SQLiteDatabase db = getWritableDb();
        try {
            StringBuilder sbSql = new StringBuilder();
            // The bind array below must list the text values in the order their ? placeholders
            // appear: title, content, url, show_start, show_end, logo_url.
            sbSql.append("UPDATE ").append(tableName).append(" SET type=").append(type)
                    .append(" , title=?")
                    .append(" , content=?")
                    .append(" , show_time=").append(showTime)
                    .append(" , url=?")
                    .append(" , status=").append(status)
                    .append(" , valid_start=").append(validStart)
                    .append(" , valid_end=").append(validEnd)
                    .append(" , show_start=?")
                    .append(" , show_end=?")
                    .append(" , logo_url=?")
                    .append(" WHERE code=").append(code);
            // 文本字段以参数形式绑定
            db.execSQL(sbSql.toString(), new Object[]{
                    String.valueOf(title), String.valueOf(content), String.valueOf(url),
                    String.valueOf(showStart), String.valueOf(showEnd), String.valueOf(logoUrl)});
        } catch (Exception ex) {
            log.error(ex);
            isUpdated = false;
        }
        return isUpdated;
    }

    /**
     * Returns every row with the given status, narrowed to one type when type is non-null. For
     * example, status 1 with type null gives WHERE status=1, while type 2 appends and type=2.
     * There is no ORDER BY, and the list is empty when nothing matches or the query fails.
     */
    public List<NotificationItem> findByStatus(int status, Integer type) {
        List<NotificationItem> items = new ArrayList<NotificationItem>();
        NotificationItem item;
        Cursor c = null;
        SQLiteDatabase db = getReadableDb();
        try {
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("SELECT code, type, title, content, show_time, url, status, valid_start, valid_end, show_start, show_end, logo_url FROM ")
                    .append(tableName)
                    .append(" WHERE status=").append(status).append(" ");
            if (type != null) {
                sbSql.append("  and type=").append(type);
            }
            c = db.rawQuery(sbSql.toString(), null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Cursor indexes follow the SELECT column order, and the constructor takes
                    // them in that same order.
                    item = new NotificationItem(c.getInt(0), c.getInt(1), c.getString(2)
                            , c.getString(3), c.getLong(4), c.getString(5)
                            , c.getInt(6), c.getLong(7), c.getLong(8)
                            , c.getString(9), c.getString(10), c.getString(11));
                    items.add(item);
                    c.moveToNext();
                }
            }
        } catch (Exception ex) {
            log.error(ex);
        } finally {
            // Closing in finally releases the cursor on both the normal path and after a logged
            // exception; c stays null if rawQuery itself threw.
            if (c != null) {
                c.close();
            }
        }
        return items;
    }

    /**
     * Returns the first row whose code matches, or null when none does or the query fails; any
     * further rows with the same code are ignored.
     */
    public NotificationItem findByCode(int code) {
        NotificationItem item = null;
        Cursor c = null;
        SQLiteDatabase db = getReadableDb();
        try {
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("SELECT code, type, title, content, show_time, url, status, valid_start, valid_end, show_start, show_end, logo_url FROM ")
                    .append(tableName)
                    .append(" WHERE code=").append(code).append(" ");
            c = db.rawQuery(sbSql.toString(), null);
            if (c.moveToFirst()) {
                item = new NotificationItem(c.getInt(0), c.getInt(1), c.getString(2)
                        , c.getString(3), c.getLong(4), c.getString(5)
                        , c.getInt(6), c.getLong(7), c.getLong(8)
                        , c.getString(9), c.getString(10), c.getString(11));
            }
        } catch (Exception ex) {
            log.error(ex);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return item;
    }

    /**
     * Returns all rows with no filter or ordering, or an empty list when the table is empty or the
     * query fails.
     */
    public List<NotificationItem> findAll() {
        List<NotificationItem> items = new ArrayList<NotificationItem>();
        NotificationItem item;
        Cursor c = null;
        SQLiteDatabase db = getReadableDb();
        try {
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("SELECT code, type, title, content, show_time, url, status, valid_start, valid_end, show_start, show_end, logo_url FROM ")
                    .append(tableName);
            c = db.rawQuery(sbSql.toString(), null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    item = new NotificationItem(c.getInt(0), c.getInt(1), c.getString(2)
                            , c.getString(3), c.getLong(4), c.getString(5)
                            , c.getInt(6), c.getLong(7), c.getLong(8)
                            , c.getString(9), c.getString(10), c.getString(11));
                    items.add(item);
                    c.moveToNext();
                }
            }
        } catch (Exception ex) {
            log.error(ex);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return items;
    }
}
