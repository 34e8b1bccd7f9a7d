package cn.melbenex.library.aclog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 日志数据库，建表语句取自 AcLogStatDao，表名为该 dao 的表名
 */
class StatDbHelper extends SQLiteOpenHelper {
    private final AcLogStatDao dao;

    StatDbHelper(AcLogStatDao dao, Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.dao = dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(String.format(AcLogStatDao.CREATE_TABLE_SQL, dao.tableName));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
