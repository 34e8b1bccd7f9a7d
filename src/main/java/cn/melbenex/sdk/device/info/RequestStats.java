package cn.melbenex.sdk.device.info;

import android.text.TextUtils;

import cn.melbenex.library.thread.AsyncExecutor;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;
import cn.melbenex.sdk.utils.prefs.PrefsUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps daily request counters. The int fields hold the values, and counters mirrors them for
 * saving under a per-day preference key.
 */
public class RequestStats
{

    private static final String REQUEST_COUNT_KEY = "requestCount";
    private static final String REQUEST_SUCCESS_KEY = "requestSuccess";
    private static final String REQUEST_FAILURE_KEY = "requestFailure";
    private static final String DISCARD_KEY = "discard";
    private static final String REQUEST_TIME_KEY = "requestTime";
    private static final String STORE_SIZE_KEY = "storeSize";
    private static final String STORE_RECORD_KEY = "storeRecord";

    /**
     * Fixed at construction, so a process that runs past midnight keeps writing to the day it
     * started.
     */
    String dateKey = "";

    // 请求次数、成功次数、失败次数、丢掉的条数、请求耗时
    private int requestCount = 0;
    private int requestSuccess = 0;
    private int requestFailure = 0;
    private int discard = 0;
    private int requestTime = 0;


    private int storeSize = 0;
    private int storeRecord = 0;


    private float rate = 0F;

    private static class SingletonHolder
    {
        static RequestStats INSTANCE = new RequestStats();
    }

    public static RequestStats getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    ConcurrentHashMap<String, Integer> counters = new ConcurrentHashMap<>();

    public RequestStats()
    {
        Date date = new Date();
        dateKey = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date);
    }

    /**
     * 读取当天的统计数据
     * 当天没有数据时，把前7天的历史数据通过callback传出，并从本地删除
     */
    public void load(RecordCallback callback)
    {
        // Call this before any increment: stored values replace both the map entries and the
        // fields, so counts made earlier would be lost.
        String dataStats = PrefsUtil.CacheStore.getString(dateKey, "");
        if (TextUtils.isEmpty(dataStats))
        {
            if (callback != null)
            {
                // Today's record is never passed to the callback here. Without a callback, the
                // history is neither reported nor removed.
                for (int index = 1; index <= 7; index++)
                {
                    //看看历史数据有没有
                    Calendar calendar = Calendar.getInstance();
                    // index - 8 runs from -7 to -1, so only the seven days before today are
                    // checked.
                    calendar.add(Calendar.DATE, index - 8);
                    String date = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
                    String historyStats = PrefsUtil.CacheStore.getString(date, "");
                    if (!TextUtils.isEmpty(historyStats))
                    {
                        callback.onRecord(historyStats);
                        // Each day's record is removed only after it has been passed on.
                        PrefsUtil.CacheStore.removeKey(date);
                    }
                }
            }
        }
        else
        {
            ConcurrentHashMap<String, Integer> loadCounter = null;
            loadCounter = new Gson().fromJson(dataStats, new StatsTypeToken(this).getType());
            if (loadCounter != null && !loadCounter.isEmpty())
            {
                // A key absent from the stored JSON keeps its current field value.
                counters.putAll(loadCounter);
                Integer integer;
                integer = counters.get(REQUEST_COUNT_KEY);
                if (integer != null)
                {
                    requestCount = integer;
                }
                integer = counters.get(REQUEST_SUCCESS_KEY);
                if (integer != null)
                {
                    requestSuccess = integer;
                }
                integer = counters.get(REQUEST_FAILURE_KEY);
                if (integer != null)
                {
                    requestFailure = integer;
                }
                integer = counters.get(DISCARD_KEY);
                if (integer != null)
                {
                    discard = integer;
                }
                integer = counters.get(REQUEST_TIME_KEY);
                if (integer != null)
                {
                    requestTime = integer;
                }
                integer = counters.get(STORE_SIZE_KEY);
                if (integer != null)
                {
                    storeSize = integer;
                }
                integer = counters.get(STORE_RECORD_KEY);
                if (integer != null)
                {
                    storeRecord = integer;
                }
            }
        }
    }

    /**
     * Every change queues a full write of the map on the IO executor. No batching is done, and the
     * last write wins.
     */
    private void flush()
    {
        AsyncExecutor.execute(new StatsFlushTask(this, NGRunnableEnum.IO, NGRunnablePriority.NORMAL));
    }

    /**
     * The field is updated first and then copied into the map, because the flush serializes only
     * the map.
     */
    public synchronized void incrementRequestCount()
    {
        requestCount++;
        counters.put(REQUEST_COUNT_KEY, requestCount);
        flush();
    }

    public synchronized void incrementRequestSuccess()
    {
        requestSuccess++;
        counters.put(REQUEST_SUCCESS_KEY, requestSuccess);
        flush();
    }

    public synchronized void incrementRequestFailure()
    {
        requestFailure++;
        counters.put(REQUEST_FAILURE_KEY, requestFailure);
        flush();
    }

    public synchronized void addDiscard(int count)
    {
        discard += count;
        counters.put(DISCARD_KEY, discard);
        flush();
    }

    @Deprecated
    public synchronized void addRequestTime(int time)
    {
        requestTime += time;
        counters.put(REQUEST_TIME_KEY, requestTime);
        flush();
    }

    public synchronized void addStoreSize(int size)
    {
        storeSize += size;
        counters.put(STORE_SIZE_KEY, storeSize);
        flush();
    }

    public synchronized void addStoreRecord(int record)
    {
        storeRecord += record;
        counters.put(STORE_RECORD_KEY, storeRecord);
        flush();
    }
}
