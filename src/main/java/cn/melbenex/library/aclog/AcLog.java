/*
 * Collects analytics events and uploads them, deleting the stored copies only after an upload
 * succeeds. newEvent builds a LogEntry bound to this instance, and commit sends it to the cache,
 * which writes to persist in batches. upload reads stored rows in batches and hands their contents
 * to report, with UploadResultListener deleting those rows on success. reportAsync sends one entry
 * at once, and failures go to persist or back to the cache. The async calls run only on the
 * Executor set through setExecutor; until then uploadAsync and reportAsync do nothing.
 */
package cn.melbenex.library.aclog;

import android.os.Process;
import android.text.TextUtils;

import cn.melbenex.library.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 数据收集：收集日志，上传成功后才移除本地数据。
 */
@SuppressWarnings("unused")
public class AcLog {
    public static final String VERSION = "1.0.2";
    public static final String BUILD_ID = String.valueOf(180622103613L);

    /**
     * Package-visible so the listener classes can log errors through the same logger.
     */
    static final Logger LOG = Logger.getLogger(AcLog.class.getName());
    public static final int SECOND = 1000;
    public static final int MINUTE = SECOND * 60;
    public static final int HOUR = MINUTE * 60;
    public static final int DAY = HOUR * 24;
    public static final int WEEK = DAY * 7;

    /**
     * Holds the value LogEntry writes as ac_group_id on entries that carry the lt tag.
     */
    private long lastTime = 0;
    /**
     * In milliseconds. WEEK is 7 × 24 × 60 × 60 × 1000 = 604,800,000, which still fits in an int.
     */
    private long maxAge = WEEK;//默认日志最大保存时间为一周
    private static final int DEFAULT_MAX_SIZE = 10000;
    /**
     * Exclusive lower bound for setMaxSize: 100 itself is rejected.
     */
    private static final int MIN_MAX_SIZE = 100;
    /**
     * Passed to persist.limitSize before every upload and whenever setMaxSize accepts a new value.
     */
    private int maxSize = DEFAULT_MAX_SIZE;//本地缓存的日志最大个数
    private static final int MAX_BATCH = 100;
    private static final int MIN_BATCH = 10;
    /**
     * Passed to persist.fetch as the per-request limit. The default of 40 lies inside the range
     * (10, 100] that setBatchSize enforces.
     */
    private int batchSize = 40;//每次最多上传的日志个数

    private final IAcLogCache cache;
    final IAcLogPersist persist;
    private final IAcLogReport report;
    private final IAcLogAppender appender;
    /**
     * Stays null until setExecutor is called, and execute drops work while it is null.
     */
    private Executor executor;
    /**
     * Created lazily on the first setExtra call, so getExtra returns null before that.
     */
    private Map<String, String> extraParams;

    /**
     * 创建 AcLog 对象
     *
     * @param cache     日志缓存。缓存于内存，用于收集日志。
     * @param persist   日志持久化
     * @param report    日志上传
     * @param appender 日志公共参数，可为 null
     */
    public AcLog(IAcLogCache cache, IAcLogPersist persist, IAcLogReport report, IAcLogAppender appender) {
        // appender may be null, since LogEntry checks for it, but the other three are required.
        if (cache == null || persist == null || report == null) {
            throw new IllegalArgumentException("parameter error");
        }
        this.cache = cache;
        this.persist = persist;
        this.report = report;
        this.appender = appender;
    }

    /**
     * removeExpired 移除过期的日志
     */
    public void removeExpired() {
        if (persist != null) {
            // Passes now minus maxAge as the cutoff. With the default week and now = 1,000,000,000
            // ms, the cutoff is 395,200,000.
            long timestamp = System.currentTimeMillis() - maxAge;
            persist.remove(timestamp);
        }
    }

    /**
     * 创建日志
     *
     * @param action 日志的 action 字段，为必需字段
     * @return 新的 LogEntry 实例
     */
    public LogEntry newEvent(String action) {
        return LogEntry.create(this, action);
    }

    /**
     * persistCache 保存缓存到数据库
     */
    public void persistCache() {
        long start = System.currentTimeMillis();
        // Catches Throwable so a failing flush is only logged and never reaches the caller. The
        // elapsed time is logged either way.
        try {
            cache.flush();
        } catch (Throwable throwable) {
            LOG.error(throwable);
        }
        long end = System.currentTimeMillis();
        LOG.debug("aclog#persist#triggerPersist complete time:" + (end - start) + " pid:" + Process.myPid());
    }

    /**
     * 设置数据上传的 Executor
     *
     * @param executor 数据上传的 Executor
     */
    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    /**
     * With no executor the runnable is silently discarded rather than run inline.
     */
    void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        }
    }

    public void uploadAsync(final int count) {
        execute(new UploadRunnable(this, count));
    }

    public void reportAsync(BaseLogEntry logEntry) {
        if (logEntry != null) {
            execute(new ReportRunnable(this, logEntry));
        }
    }

    /**
     * Trims storage to maxSize before fetching, so the fetch never returns rows the trim would
     * delete. The returned map's keys go to UploadResultListener so a success deletes exactly the
     * sent rows. On failure the rows stay for the next call.
     */
    public void upload(int count) {
        persist.limitSize(maxSize);
        long fetchTime = System.currentTimeMillis();
        Map<Integer, String> logData = persist.fetch(fetchTime, count, batchSize);
        if (logData != null && !logData.isEmpty()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("aclog#upload#upload log count=" + logData.size());
            }
            report.upload(logData.values(), new UploadResultListener(this, logData));
        }
    }

    public void setLastTime(long time) {
        lastTime = time;
    }

    public long getLastTime() {
        return lastTime;
    }

    public IAcLogCache getCache() {
        return cache;
    }

    public IAcLogPersist getPersist() {
        return persist;
    }

    public IAcLogReport getReport() {
        return report;
    }

    public IAcLogAppender getAppender() {
        return appender;
    }

    /**
     * An empty page name is ignored. The pageview event, with type set to the page and the lt tag,
     * is committed before PageTracker records the page, so its from fields come from the page list
     * as it stood before this view.
     */
    public void trackPageView(String pn) {
        if (TextUtils.isEmpty(pn)) {
            return;
        }
        AcLog.this.newEvent(AcLogKeys.PAGEVIEW).addType(pn).addLt().commit();
        PageTracker.getInstance().onPageView(pn);
    }

    /**
     * A null value removes the key instead of storing null.
     */
    public void setExtra(String key, String value) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        if (value != null) {
            extraParams.put(key, value);
        } else {
            extraParams.remove(key);
        }
    }

    public String getExtra(String key) {
        return extraParams != null ? extraParams.get(key) : null;
    }

    /**
     * 日志最大保存时间
     *
     * @param maxAge long 类型时间戳
     */
    public void setMaxAge(long maxAge) {
        // Only values above one day (86,400,000 ms) are accepted, and others are ignored without
        // error. An accepted value purges older rows at once.
        if (maxAge > DAY) {
            this.maxAge = maxAge;
            removeExpired();
        }
    }

    /**
     * 设置本地缓存的日志最大个数
     *
     * @param maxSize int 本地缓存日志最大个数
     * @category 最小限制是 {@link #MIN_MAX_SIZE}，最大限制是 {@link #DEFAULT_MAX_SIZE}
     */
    public void setMaxSize(int maxSize) {
        // Accepts 101 through 10000: 100 is ignored and 10000 is accepted. An accepted value trims
        // storage immediately.
        if (MIN_MAX_SIZE < maxSize && maxSize <= DEFAULT_MAX_SIZE) {
            this.maxSize = maxSize;
            persist.limitSize(this.maxSize);
        }
    }

    /**
     * 每次最多上传的日志个数
     *
     * @param size int 一次传送到服务器的日志个数
     * @category 最小限制是 {@link #MIN_BATCH}，最大限制是 {@link #MAX_BATCH}
     */
    public void setBatchSize(int size) {
        // Accepts 11 through 100, so 10 is ignored and the default 40 stays.
        if (MIN_BATCH < size && size <= MAX_BATCH) {
            this.batchSize = size;
        }
    }

    /**
     * 将缓存中的日志保存到数据库
     */
    public void flush(){
        // Same as persistCache, so it writes out whatever is cached regardless of batch size.
        persistCache();
    }

}
