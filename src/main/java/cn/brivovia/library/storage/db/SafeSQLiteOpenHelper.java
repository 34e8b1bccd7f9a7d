package cn.brivovia.library.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;

import cn.brivovia.library.stat.log.NGLog;

/**
 * Wraps SQLiteOpenHelper so both database getters only ever return a database the calling thread
 * does not hold locked, or holds only through its own open transaction, retrying every 5 ms
 * instead of throwing. A database locked elsewhere is retried too; any other failure to open it
 * reaches the caller.
 */
public abstract class SafeSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final NGLog LOG = NGLog.getLogger(SafeSQLiteOpenHelper.class.getName());

    public SafeSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {

        SQLiteDatabase db = null;
        // Retry until a database is obtained that this thread does not hold locked, unless this
        // thread holds it through its own open transaction
        while (true) {
            try {
                if (db == null) {
                    db = super.getReadableDatabase();
                }
                if (!db.isDbLockedByCurrentThread() || db.inTransaction()) {
                    return db;
                }
            } catch (SQLiteDatabaseLockedException e) {
                LOG.warn(e);
            }

            try {
                // An interrupt is logged and the loop goes on, so interrupting the caller does not
                // end the wait.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                LOG.warn(e);
            }

        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {

        SQLiteDatabase db = null;
        // Retry until a database is obtained that this thread does not hold locked, unless this
        // thread holds it through its own open transaction
        while (true) {
            try {

                if (db == null) {
                    db = super.getWritableDatabase();
                }
                if (!db.isDbLockedByCurrentThread() || db.inTransaction()) {
                    return db;
                }
            } catch (SQLiteDatabaseLockedException e) {
                LOG.warn(e);
            }

            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                LOG.warn(e);
            }

        }
    }


}
