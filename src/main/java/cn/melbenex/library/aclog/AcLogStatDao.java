/*
 * Stores log entries in a SQLite table, encrypting each entry's text with AesCipher before insert
 * and decrypting it on fetch. Each row has an autoincrement id, a priority and an insert time, so
 * callers can fetch by priority and time, delete by id or age, and trim the table to a size. The
 * public methods are synchronized on the instance and share the one database handle opened by a
 * constructor; close releases it. Database failures are caught, logged and reported to the
 * overridable onError hook with an ERROR_ code, and the method then returns 0, -1, null or a
 * partial result.
 */
package cn.melbenex.library.aclog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.melbenex.library.log.Logger;
import cn.melbenex.library.crypto.AesCipher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 操作sqlite数据库的类，
 */
public class AcLogStatDao implements IAcLogPersist {    
	/**SQLite可能出现的错误*/
	public static final int ERROR_QUERY  = 1;
	public static final int ERROR_INSERT = 2;
	public static final int ERROR_LIMIT  = 3;
	public static final int ERROR_DELETE = 4;
	public static final int ERROR_REMOVE = 5;
	
	/*默认日志库名称*/
	protected static final String DEFAULT_DB_NAME = "aclog_stat_default.db";
	/*数据库版本*/
	protected static final int DB_VERSION 		  = 1;
	/*默认日志库表名称*/
	protected static final String DEFAULT_TABLE_NAME = "stat";
	
	/*日志库表的字段*/
	protected static final String COLUMN_ID = "_id";
	protected static final String COLUMN_DATA = "data";
	protected static final String COLUMN_PRIORITY = "priority";
	protected static final String COLUMN_INSERT_TIME = "insert_time";
	/**
	 * 扩展字段
	 */
	protected static final String COLUMN_EXTEND1 = "extend1";
	protected static final String COLUMN_EXTEND2 = "extend2";
	
	/**
	 * %s is the table name, filled in with String.format; queryRecords reads columns by position,
	 * so this column order must not change.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s (" +
	        COLUMN_ID + " integer primary key AUTOINCREMENT," +
	        COLUMN_DATA + " blob," +
	        COLUMN_PRIORITY + " int," +
	        COLUMN_INSERT_TIME + " long," +
	        COLUMN_EXTEND1 + " int," +
	        COLUMN_EXTEND2 + " text)";
	
	/**日志纪录*/
	protected static final Logger LOG 	 = Logger.getLogger(AcLogStatDao.class.getName());
	private static final String TAG 	 = "DefaultAcLogDao";
	
	/*日志表名称*/
	protected String tableName           	 = DEFAULT_TABLE_NAME;
	/*SQLite数据库封装栏*/
	protected SQLiteDatabase database;

	/**构造函数
	 */
	public AcLogStatDao(Context context) {
		// An empty table name keeps tableName at its default.
		open(context, DEFAULT_DB_NAME, "");
	}
	
	/**构造函数
     */
	public AcLogStatDao(Context context, String dbFileName, String tableName) {
		open(context, dbFileName, tableName);
	}
	
	/**构造函数
	 */
	public AcLogStatDao(SQLiteDatabase database, String tableName) {
		this.database = database;
        // A null or empty name keeps DEFAULT_TABLE_NAME.
        if (tableName != null && !tableName.isEmpty()) {
            this.tableName = tableName;
        }
	}

	/**
     * 使用默认表名的构造函数
     * @param database
     */
    public AcLogStatDao(SQLiteDatabase database) {
        this(database, "");
    }
    
    private void open(Context context, String dbFileName, String tableName) {
		// Throws IllegalArgumentException before any database is opened.
		if (context == null || TextUtils.isEmpty(dbFileName)) {
			throw new IllegalArgumentException("parameter error.");
		}
		
		if (tableName != null && !tableName.isEmpty()) {
			this.tableName = tableName;
		}
		
		StatDbHelper dbHelper = new StatDbHelper(this, context, dbFileName,
				null, DB_VERSION);
		// This writable handle is the one every other method uses.
		database = dbHelper.getWritableDatabase();
	}
    
    @Override
    public synchronized void close() {
        // Any failure is printed and ignored; after a successful close, database is null.
        try {
            database.close();
            database = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }            
    }
    
    /**
     * 添加一条日志纪录
     * @param priority
     * @param data 日志内容
     */          
    @Override
	public synchronized void add(long time, int priority, String data) {
        insertRecord(time, priority, data);
    }
    
    /**
     * 添加多条日志纪录
     * @param priority
     * @param data 日志内容集合
     */      
    @Override
	public synchronized void add(long time, int priority, Collection<String> data) {
        insertRecords(time, priority, data);
    }
    
    /**
     * 批量拉取指定时间之前的日志
     */
    @Override
    public synchronized Map<Integer, String> fetch(long time, int priority) {
        // Passing Integer.MAX_VALUE as the limit means no cap in practice.
        return fetch(time, priority, Integer.MAX_VALUE);
    }
    
    /**
     * 批量拉取指定时间之前的日志，最多limit条
     * @return id到解密后日志内容的映射
     */
    @Override
    public synchronized Map<Integer, String> fetch(long time, int priority, int limit) {
        // A negative limit means no cap; 0 passes through as LIMIT 0 and yields an empty map.
        if (limit < 0) limit = Integer.MAX_VALUE;
        // Returns only rows with insert_time strictly below time and exactly this priority, newest
        // first (id DESC).
        List<LogRecord> list = queryBeforeByPriority(time, priority, limit);
        Map<Integer, String> dataMap = new HashMap<Integer, String>();
        if (list != null && !list.isEmpty()) {
        	dataMap = new HashMap<Integer, String>(list.size());
            for (int i = 0, size = list.size(); i < size && i < limit; i++) {
                // The text is rebuilt from the decrypted bytes with the platform default charset,
                // the same charset getBytes uses on insert; ids can't collide because id is the
                // primary key.
                dataMap.put(list.get(i).id, new String(decrypt(list.get(i).data)));
            }
        }
        return dataMap;
    }
    
    @Override
    public synchronized int remove(long time) {
        // Deletes every row with insert_time below time; -1 means the delete failed.
        int ret = deleteBefore(time);
        if (ret > 0) {
            onError(ERROR_REMOVE);
        }
        return ret;
    }
    
    @Override
    public synchronized int remove(Collection<Integer> ids) {
        int ret = 0;
        if (ids != null && !ids.isEmpty()) {
        	// build ids string
        	StringBuilder sb = new StringBuilder();
        	sb.append('(');
            for (Integer id : ids) {
                if (id != null) {
                	sb.append(id.intValue()).append(',');
                }
            }
            sb.deleteCharAt(sb.length()-1).append(')');
            // delete
            ret = deleteIds(sb.toString());
		}
        return ret;
    }
    
    /**
     * 查询日志数量
     * @return 日志数量，出错时返回0
     */
    @Override
    public synchronized int getCount() {
        int count = 0;
        if (database != null) {
            Cursor cursor = null;
            try {
                // count(*) always yields one row, so moveToFirst then getInt(0) reads it; any
                // error leaves count at 0.
                cursor = database.rawQuery("select count(*) from " + tableName, null);
                cursor.moveToFirst();
                count = cursor.getInt(0);
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return count;
    }
    
    /**
     * 查询指定数量的id，检索条件为：优先级（如指定） && 升序
     * @param priority 指定优先级，当小于0时忽略
     * @return id集合或null
     */
    private List<Integer> queryIds(int priority, int limits) {
        String C_ID = COLUMN_ID;
        
        List<Integer> list = null;
        Cursor cursor = null;
        try {
        	String sql;
            // A negative priority drops the WHERE clause, so ids of every priority are collected.
            if (priority >= 0) 
            	sql = String.format("select %s from %s where %s = %d order by %s asc limit %d",
					C_ID, tableName,
					COLUMN_PRIORITY, priority,
					C_ID, limits);
            else
            	sql = String.format("select %s from %s order by %s asc limit %d",
            		C_ID, tableName, 
            		C_ID, limits);
            
            if (LOG.isDebugEnabled()) LOG.debugWithTag(TAG, "Collect sql : " + sql);
			cursor = database.rawQuery(sql, null);
            // The list stays null when nothing matches or the query fails, so callers must handle
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<Integer>();
                while (!cursor.isAfterLast()) {
                    list.add(Integer.valueOf(cursor.getInt(0)));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LOG.error(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }
    
    /**
     * 按优先级从低到高删除最早的日志，使日志数量不超过limitCount
     * @param limitCount 日志截断节点
     * @return 删除的记录数，出错返回小于0
     */
    protected int trimToCount(int limitCount) {
        int ret = 0;
        // Number of rows over the limit; for example, 120 rows and a limit of 100 give 20.
        int collectCount = getCount() - limitCount;
        if (collectCount > 0) {
            int[] priorities = Priorities.getPriorities();
            // Ascending order visits PRIORITY_LOW (1) before PRIORITY_HIGH (2), so low priority
            // rows are dropped first.
            Arrays.sort(priorities);
            List<Integer> idList = new ArrayList<Integer>();
            for (int priority : priorities) {
                // Takes the oldest ids first, up to the remaining count: with 20 to drop and 15
                // low rows, all 15 go, then the 5 oldest high rows.
                List<Integer> tmpIdList = queryIds(priority, collectCount);
                if (tmpIdList != null && !tmpIdList.isEmpty()) {
                    collectCount -= tmpIdList.size();
                    idList.addAll(tmpIdList);
                }
                if (collectCount <= 0) break;
            }
            // Calls the synchronized remove, which returns 0 for an empty list.
            ret = remove(idList);
        }
        return ret;
    }
    
    /**
     * 删除最早的记录，使日志数量不超过limitCount
     * @param limitCount 保留数量
     * @return 删除的日志数，出错返回小于0
     */
    protected int removeOverflow(int limitCount) {
    	int count = 0;
    	int collectCount = getCount() - limitCount;
        if (collectCount > 0) {
			// Priority is ignored here: the collectCount smallest ids, which are the earliest
			// inserted, are taken; remove returns 0 if queryIds gave null.
			List<Integer> listIds = queryIds(-1, collectCount);
			count = remove(listIds);
        }
        return count;
    }
    
    @Override
    public synchronized int limitSize(int limitCount) {
        // Returns the number of rows deleted, 0 when the table is already within limitCount, or -1
        // from a failed delete.
        int ret = removeOverflow(limitCount);
        if (ret > 0) {
            onError(ERROR_LIMIT);
        }
        return ret;
    }
    
	/**
	 * 添加一条日志纪录
	 * @param priority 优先级
	 * @param data 
	 * @return result
	 */
	private long insertRecord(long time, int priority, String data) {
	    long ret = -1;

	    // The encrypted bytes are stored; extend1 and extend2 keep their defaults of 0 and null.
	    LogRecord record = new LogRecord(0, encrypt(data.getBytes()), priority, time);
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_DATA, record.data);
            values.put(COLUMN_PRIORITY, record.priority);
            values.put(COLUMN_INSERT_TIME, record.insertTime);
            values.put(COLUMN_EXTEND1, record.extend1);
            values.put(COLUMN_EXTEND2, record.extend2);
            
            // insert returns the new row id, or -1 when SQLite rejects the row.
            ret = database.insert(tableName, null, values);
            LOG.debug("Stat# result: " + ret);
        } catch (Exception e) {
			LOG.error(e);
            onError(ERROR_INSERT);
            ret = -1;
        }
        return ret;
    }

	private long insertRecords(long time, int priority, Collection<String> datas) {
	    Long ret = -1L;
	    try {
            // One transaction covers the whole batch: all rows commit together, or, if an
            // exception skips setTransactionSuccessful, endTransaction rolls them all back.
            database.beginTransaction();
            for (String data : datas) {
    	        ContentValues values = new ContentValues();
                values.put(COLUMN_DATA, encrypt(data.getBytes()));
                values.put(COLUMN_PRIORITY, priority);
                values.put(COLUMN_INSERT_TIME, time);
                // Empty strings are stored in both extend columns, unlike insertRecord.
                values.put(COLUMN_EXTEND1, "");
                values.put(COLUMN_EXTEND2, "");
                // The per-row insert result is not checked, so the return value is the number of
                // entries handed in.
                database.insert(tableName, null, values);
            }
            database.setTransactionSuccessful();
            LOG.debug("Stat# result: " + datas.size());
            ret = (long) datas.size();
        } catch (Exception e) {
			LOG.error(e);
            onError(ERROR_INSERT);
        } finally {
            database.endTransaction();
        }
        return ret;
	}
    
	/**
	 * 从日志表中取出日志对象
	 * @param selection 搜索表达式
	 * @param selectionArgs 搜索表达式中的值
	 * @param groupBy null
	 * @param having null
	 * @param orderBy 排序方式
	 * @param limit 搜索上限
	 * @return 查询到的日志对象集合，查询出错时返回出错前已读取的部分
	 */
	protected List<LogRecord>
    queryRecords(String selection, String[] selectionArgs, 
            String groupBy, String having, String orderBy, String limit) {
        List<LogRecord> list = new ArrayList<LogRecord>();
        Cursor cursor = null;
        try {
            // A null projection selects every column in table order.
            cursor = database.query(tableName, null, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Indexes 0 to 5 follow the column order of CREATE_TABLE_SQL.
                    int id = cursor.getInt(0);
                    byte[] data = cursor.getBlob(1);
                    int priority = cursor.getInt(2);
                    long insertTime = cursor.getLong(3);
                    int extend1 = cursor.getInt(4);
                    String extend2 = cursor.getString(5);
                    list.add(new LogRecord(id, data, priority, insertTime, extend1, extend2));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
			LOG.error(e);
            onError(ERROR_QUERY);
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }
    
	private List<LogRecord> queryByPriority(int priority) {
        // Every row of the given priority, newest first.
        return queryRecords(COLUMN_PRIORITY + "=?", new String[]{String.valueOf(priority)},
                null, null, COLUMN_ID + " DESC", null);
    }
    
    private List<LogRecord> queryBefore(long time) {
        // Rows inserted before time, newest first.
        return queryRecords(COLUMN_INSERT_TIME + "<?", new String[]{String.valueOf(time)},
                null, null, COLUMN_ID + " DESC", null);
    }
    
    protected List<LogRecord> 
    queryBeforeByPriority(long time, int priority, int limit) {
        // The limit is passed as text, so Integer.MAX_VALUE becomes LIMIT 2147483647.
        return queryRecords(
                COLUMN_INSERT_TIME + "<? AND " + COLUMN_PRIORITY + "=?",
                new String[]{String.valueOf(time), String.valueOf(priority)},
                null, null, COLUMN_ID + " DESC", String.valueOf(limit));
    }
    
    private int deleteIds(String ids) {
        int ret = 0;
        try {
			// ids must already be a parenthesised list such as "(3,7)"; returns the number of rows
			// deleted, or -1 on error.
			ret = database.delete(tableName, COLUMN_ID + " in " + ids, null);
            LOG.debug("Stat# result:%d, ids:%s ", ret, ids);
        } catch (Exception e) {
			LOG.error(e);
            onError(ERROR_DELETE);
            ret = -1;
        }
        return ret;
    }
    
    private int deleteBefore(long time) {
        int ret = 0;
        try {
            StringBuilder b = new StringBuilder();
            // The time is written into the clause as a literal, for example insert_time<1000.
            b.append(COLUMN_INSERT_TIME).append('<').append(time);
			ret = database.delete(tableName, b.toString(), null);
            LOG.debug("Stat# result:%d, expired:%d ", ret, time);
        } catch (Exception e) {
			LOG.error(e);
            onError(ERROR_DELETE);
            ret = -1;
        }
        return ret;
    }
    
    @Override
    public byte[] encrypt(byte[] data) {        
        // Null or empty input becomes an empty array without calling AesCipher, so an empty entry
        // is stored as an empty blob.
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        return AesCipher.encrypt(data, "REPLACE_ME_KEY16");
    }

    @Override
    public byte[] decrypt(byte[] data) {
        // An empty stored blob decrypts to an empty array, which fetch turns into an empty string.
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        return AesCipher.decrypt(data, "REPLACE_ME_KEY16");
    }
    
    /**
     * 数据库操作出错时调用，异常已被捕获<br/>
     * 子类可通过覆盖此函数来做出相应处理。
	  * @param errorCode 错误类型
	  */
    protected void onError (int errorCode) {
        
    }
}
