/*
 * Static entry point that owns one AcLog instance. It is wired from a persistent store on
 * "agalog_stat.db", a LogCache over that store, an AcLogReporter and a NoopAppender. init builds
 * the instance once and queues a CountSyncTask on the shared executor. shutdown closes the store
 * and clears the instance, so init can run again. The forwarding methods do nothing, or return
 * null or -1, while no instance exists. initLogger separately starts AcLogScheduler and registers
 * DefaultStat, whose callbacks come back through flush and upload.
 */
package cn.melbenex.sdk.aclog;

import android.content.Context;

import cn.melbenex.library.aclog.AcLog;
import cn.melbenex.library.aclog.AcLogScheduler;
import cn.melbenex.library.aclog.AcLogStatDao;
import cn.melbenex.library.aclog.IAcLogAppender;
import cn.melbenex.library.aclog.IAcLogCache;
import cn.melbenex.library.aclog.IAcLogPersist;
import cn.melbenex.library.aclog.IAcLogReport;
import cn.melbenex.library.aclog.LogCache;
import cn.melbenex.library.log.Logger;
import cn.melbenex.library.thread.pool.ExecutorFactory;

import java.util.concurrent.ExecutorService;

public class AcLogFacade {

	/** Number of milliseconds in a standard second. */
	public static final int MILLIS_PER_SECOND = 1000;
	/** Number of milliseconds in a standard minute. */
	public static final int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
	/** Number of milliseconds in a standard hour. */
	public static final int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
	/** Number of milliseconds in a standard day. */
	public static final int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
	/** Number of milliseconds in a standard week. */
	public static final int MILLIS_PER_WEEK = 7 * MILLIS_PER_DAY;
	
	private static final String TAG = "XDataLog";
	
	private static Logger LOG = Logger.getLogger(AcLogFacade.class.getName());
	
	/**
	 * AcLoging singleton instance
	 */
	static AcLog core = null;
	
	/**
	 * Read by DefaultStat.highPrioritySendInterval; the default is 30 * 1000 = 30000 ms.
	 */
	static int highPriorityInterval = 30 * MILLIS_PER_SECOND;
	
	/**
	 * AcLoging internal initialization
	 */
	public synchronized static void init(Context applicationContext){
		// Together with synchronized, this makes repeated calls no-ops until shutdown clears core.
		if( core != null ){
			return;
		}
		IAcLogPersist persist = new AcLogStatDao(applicationContext, "agalog_stat.db", "");
		IAcLogReport report = new AcLogReporter(applicationContext);
		
		// The row count is taken before the executor task runs, so CountSyncTask can compare it
		// with the count left after expired rows are removed.
		int persistItemCount = persist.getCount();
		LogCache logCache = new LogCache(persist);
		IAcLogAppender appender = new NoopAppender(applicationContext);
		core = new AcLog(logCache, persist, report, appender);
		
		ExecutorService exeSvc = ExecutorFactory.getExecutor();
		core.setExecutor(exeSvc);
		
		// Runs asynchronously and reads AcLogFacade.core, which is already assigned above.
		exeSvc.execute(new CountSyncTask(persistItemCount, persist));
	}
	
	public static boolean isInitialized(){
		return core != null;			
	}
	
	/**
	 * Does not call init; flush and upload, which DefaultStat calls, do nothing until init has set
	 * core.
	 */
	public static void initLogger(Context context){
		AcLogScheduler.start(context);
		
		// Register default log stat
		AcLogScheduler.register(new DefaultStat());
	}

	/**
	 * AcLoging internal shutdown
	 */
	public static void shutdown() {
		AcLogScheduler.stop();
		// Clearing core after its store is closed makes later facade calls no-ops and lets init
		// build a fresh instance.
		if( core !=null){
			core.getPersist().close();
			core = null;
		}
	}

	/**
	 * Returns null when not initialized, so callers must check the result.
	 */
	public static SdkAcLogItem createItem(String event) {
		if(core!=null ){
			return SdkAcLogItem.create(core, event);
		}else{
			LOG.info(TAG, "newAcLogItem fail, sAcLog is null.");
		}
		return null;
	}

	public static void flush(){
		if(core != null){
			core.persistCache();
		}
	}
	
	public static void uploadAsync( int newValue ){
		if(core != null){
			core.uploadAsync(newValue);
		}
	}
	
	public static void upload( int newValue ){
		if(core != null){
			core.upload(newValue);
		}
	}
	
	public static void setLastTime( long newValue ){
		if(core != null){
			core.setLastTime(newValue);
		}
	}
	
	public static long getLastTime( ){
		if(core != null){
			return core.getLastTime();
		}
		// -1 marks that the facade is not initialized.
		return -1;
	}		
	
	public static IAcLogCache getCache(){
		if(core != null){
			return core.getCache();
		}
		return null;
	}
	
	public static IAcLogPersist getPersist(){
		if(core != null){
			return core.getPersist();
		}
		return null;
	}
	
	public static IAcLogReport getReport(){
		if(core != null){
			return core.getReport();
		}
		return null;
	}
	
	public static IAcLogAppender getAppender(){
		if(core != null){
			return core.getAppender();
		}
		return null;
	}
	
	/**
	 * 缓存默认时间
	 */
	public static void setCacheTimeout(long newValue){
		if(core != null){
			core.setMaxAge(newValue);
		}			
	}
	
	/**
	 * 缓存最大数
	 */
	public static void setMaxItemCount(int newValue){
		if(core != null){
			core.setMaxSize(newValue);
		}
	}
	
	/**
	 * 数据落地数
	 */
	public static void setMaxFlushCount(int newValue){
		if(core != null){
			core.setBatchSize(newValue);
		}
	}
	
	/**
	 * The value is stored only while initialized. DefaultStat reads it on each
	 * highPrioritySendInterval call, in milliseconds like the default.
	 */
	public static void setHighPrioritySendInterval(int newValue){
		if(core != null){
			highPriorityInterval = newValue;
		}
	}	
	
}
