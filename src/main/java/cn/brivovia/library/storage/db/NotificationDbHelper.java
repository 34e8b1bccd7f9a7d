package cn.brivovia.library.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * <pre>
 * 对应表结构
   _id integer primary key AUTOINCREMENT,
   code int,
   type int,
   title text,
   content text,
   show_time DATETIME DEFAULT (datetime('now', 'localtime')),
   url text,
   status int DEFAULT 0,
   valid_start DATETIME DEFAULT 0,
   valid_end DATETIME DEFAULT 0,
   show_start text,
   show_end text,
   alarm_type int,
   logo_url text
 * </pre>
 */
public class NotificationDbHelper extends SafeSQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases. createTables runs
     * only when the file is first created.
     */
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "brivovia_assistant.db";
    private static NotificationDbHelper instance;
    private Context context;

    /**
     * Only the first caller's context is kept. Later arguments are ignored.
     */
    public static synchronized NotificationDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationDbHelper(context);
        }
        return instance;
    }

    private NotificationDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Overridden as a no-op so that opening a database with a higher on-disk version does not hit
     * the base class default, which throws.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void createTables(SQLiteDatabase db) {
        createNotificationsTable(db);
    }


    private void createNotificationsTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run again on an existing database without error. Column defaults
        // fill show_time, status and the valid_ range when an insert omits them.
        db.execSQL("CREATE TABLE IF NOT EXISTS notifications_tb(_id integer primary key AUTOINCREMENT, code int , type int, title text, content text, show_time DATETIME DEFAULT (datetime('now', 'localtime')), url text, status int DEFAULT 0,  valid_start DATETIME DEFAULT 0, valid_end DATETIME DEFAULT 0, show_start text, show_end text , alarm_type int, logo_url text)");
    }

}
