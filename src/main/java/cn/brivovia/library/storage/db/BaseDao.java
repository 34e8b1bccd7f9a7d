package cn.brivovia.library.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the DAOs: hands out the databases of one open helper.
 */
public abstract class BaseDao {

    private final SQLiteOpenHelper helper;

    protected BaseDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    protected SQLiteDatabase getWritableDb() {
        return helper.getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDb() {
        return helper.getReadableDatabase();
    }
}
