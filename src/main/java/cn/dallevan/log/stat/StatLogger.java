package cn.dallevan.log.stat;

import android.content.Context;

import cn.melbenex.library.aclog.AbstractStat;
import cn.melbenex.library.aclog.AcLog;
import cn.melbenex.library.aclog.AcLogScheduler;
import cn.melbenex.library.aclog.AcLogStatDao;
import cn.melbenex.library.aclog.IAcLogAppender;
import cn.melbenex.library.aclog.IAcLogCache;
import cn.melbenex.library.aclog.IAcLogPersist;
import cn.melbenex.library.aclog.IAcLogReport;
import cn.melbenex.library.aclog.LogCache;
import cn.melbenex.library.thread.pool.ExecutorFactory;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.LogType;
import cn.dallevan.log.StatConfig;
import cn.dallevan.device.info.DeviceInfo;

import java.util.concurrent.ExecutorService;

/**
 * Static facade over one AcLog. Most methods dereference logger, so they throw
 * NullPointerException if called before init.
 */
public class StatLogger {

    static AcLog logger = null;

    private static final String DB_NAME = "dallevan_log.db";

    private static ExecutorService executor = null;

    private static LogReporter reporter = null;

    public static final int MAX_BATCH = 1000;

    private static AbstractStat statListener = null;

    /**
     * Values are in milliseconds. The scheduler reads them through statListener's getters, so new
     * values from updateConfig are seen the next time it asks.
     */
    static int logFlushMs = 10 * 1000;
    static int highPriorityMs = 30 * 1000;
    static int lowPriorityMs = 120 * 1000;

    public static final String OLD_STAT_ACTION = "dallevan_old_stat_action";
    /**
     * 初始化日志框架
     * @param context app context
     */
    public static synchronized void init(Context context){
        // synchronized plus the null check makes later calls a no-op. Only the first context is
        // used.
        if (logger == null){
            AcLogStatDao statDao = new AcLogStatDao(context, DB_NAME, "");
            reporter = new LogReporter();
            // 自行实现IAcLogAppender
            CacheAppender appender = new CacheAppender();
            // 日志框架内置的缓存配合Db使用
            LogCache cache = new LogCache(statDao);
            logger = new AcLog(cache,statDao,reporter,appender);
            executor = ExecutorFactory.getExecutor();
            logger.setExecutor(executor);
            // Expired entries are removed on the executor, so init does no database cleanup on the
            // caller's thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    logger.removeExpired();
                }
            });
            initRemote(context);
        }
    }

    private static void initRemote(Context context){
        AcLogScheduler.start(context);
        statListener = new AbstractStat() {

            @Override
            public void flush() {
                StatLogger.flush();
            }

            @Override
            public void send(int size) {
                StatLogger.send(size);
            }

            @Override
            public int logFlushInterval() {
                return logFlushMs;
            }

            @Override
            public int highPrioritySendInterval() {
                return highPriorityMs;
            }

            @Override
            public int lowPrioritySendInterval() {
                return lowPriorityMs;
            }
        };
        // Registered only once, because initRemote is reached only from the first init.
        AcLogScheduler.register(statListener);
    }
    public static void updateConfig(){
        // Before init, statListener is null and the config is ignored. The config values are
        // seconds: 15 becomes 15000 ms, and anything above 2147483 overflows int.
        if (statListener != null){
            StatConfig config = SystemConfig.getInstance().getByAnnotation(StatConfig.class);
            if (config != null) {
                logFlushMs = config.getLogFlushInterval() * 1000;
                highPriorityMs = config.getHighPriorityInterval() * 1000;
                lowPriorityMs = config.getLowPriorityInterval() * 1000;
            }
        }
    }
    /**
     * 自带公共字段
     * @param action 写入action
     * @return 返回日志
     */
    public static StatRecord newStat(String action){
        // Every record starts with DeviceInfo's system status fields.
        StatRecord record = StatRecord.create4(logger,action);
        record.add(DeviceInfo.getSystemStatus());
        return record;
    }
    /**
     * 自带公共字段
     * @param action 写入action
     * @return 返回日志
     */
    public static StatRecord newStatWithCt(String ct, String action){
        StatRecord record = StatRecord.create4(logger,action);
        record.addCt(ct);
        record.addType(Integer.toString(LogType.STAT_LOG.getCode()));
        record.add(DeviceInfo.getSystemStatus());
        return record;
    }

    /**
     * 持久化Cache，有线程池时异步执行
     */
    public static void sendAll(){
        // executor is set only by init. Without it, the cache is persisted on the caller's thread.
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    logger.persistCache();
                }
            });
        } else {
            logger.persistCache();
        }
    }

    /**
     * 持久化Cache
     */
    public static void flush(){
        // Runs on the caller's thread, unlike sendAll.
        logger.persistCache();
    }

    /**
     * 关闭持久化组件
     */
    public static void closeDb(){
        logger.getPersist().close();
    }

    public static void send(int limit){
        logger.uploadAsync(limit);
    }

    /**
     * 上传一批日志
     * @param batchcount 优先级（1 普通，2 高）
     */
    public static void upload(int batchcount){
        logger.upload(batchcount);
    }

    /**
     * 设置日志组号（高优先级日志的 ac_gid）
     */
    public static void setLastTime(long time){
        logger.setLastTime(time);
    }

    public static long getLastTime(){
        return logger.getLastTime();
    }
    /**
     * 获取Cache
     */
    public static IAcLogCache getCache(){
        return logger.getCache();
    }
    /**
     * 获取持久化组件
     */
    public static IAcLogPersist getPersist(){
        return logger.getPersist();
    }
    /**
     * 获取上传组件
     */
    public static IAcLogReport getReport(){
        return logger.getReport();
    }
    /**
     * 获取日志增强插件
     */
    public static IAcLogAppender getAppender(){
        return logger.getAppender();
    }

    public static void refreshAppender(){
        IAcLogAppender appender = getAppender();
        if (appender == null){
            return;
        }
        if (appender instanceof CacheAppender){
            ((CacheAppender) appender).refresh();
        }
    }
    /**
     * 设置日志缓存保留时间
     */
    public static void setMaxAge(long timeout){
        logger.setMaxAge(timeout);
    }

    /**
     * 设置日志查询条数
     */
    public static void setBatchSize(int batchSize){
        logger.setBatchSize(batchSize);
    }
    /**
     * 设置日志保留条数
     */
    public static void setMaxSize(int maxSize){
        logger.setMaxSize(maxSize);
    }
}
