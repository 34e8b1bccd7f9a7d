/*
 * Singleton aggregator of performance stats for the running process. Building it picks a
 * startup-type key, stamps a start time, records max heap and schedules MemorySampler, which
 * writes heap and PSS figures back through the inherited StatAggregator methods and the package
 * fields sampleCount and processId. reportSnapshot drains the aggregated values into one
 * ActPerfStat event on "ctPerf", and at most once per TimeUtils expiry period it also sends a
 * msg_request count.
 */
package cn.brivovia.library.stat;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import cn.brivovia.library.config.AppConfig;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.stat.wa.WaEventBuilder;
import cn.brivovia.library.stat.wa.WaEventBuilderCompat;
import cn.brivovia.library.stat.wa.WaSender;
import cn.brivovia.library.thread.ThreadManager;
import cn.brivovia.library.util.TimeUtils;

import java.util.List;
import java.util.Map;

public class PerfStat extends StatAggregator {

    /**
     * 上报事件名
     */
    
    public static final String perfEvent = "ActPerfStat";
    
    /// 统计项键名
    public static final String startupMainKey = "StartupMain";
    public static final String startupCoreKey = "StartupCore";
    public static final String startupOtherKey = "StartupOther";
    public static final String jankAnalysisKey = "JankAnalysis";
    public static final String anrAnalysisKey = "ANRAnalysis";
    
    public static final String totalMemKey = "TotalMem";
    public static final String usedMemKey = "UsedMem";
    public static final String maxMemKey = "MaxMem";
    public static final String nativePssKey = "NativePSS";
    public static final String dalvikPssKey = "DalvikPSS";
    public static final String otherPssKey = "OtherPSS";

    private static final String statName = "PerformanceStat";
    private static final NGLog log = NGLog.getLogger(PerfStat.class.getName());

    private long lastReportTime;

    // 键值上限
    private static final int keyLimit = 100;

    private static final int maxSamples = 120;
    private static final int sampleIntervalMs = 5 * 60 * 1000;
    
    /**
     * Volatile together with the double check in getInstance, so that only one instance is built
     * under the class lock and other threads see it fully built.
     */
    private static volatile PerfStat instance = null;
    
    public static PerfStat getInstance() {
        if (instance == null) {
            synchronized (PerfStat.class) {
                if (instance == null)
                    instance = new PerfStat();
            }
        }
        
        return instance;
    }
    
    /**
     * Shared with MemorySampler: sampleCount caps the runs, and processId is 0 until it is looked
     * up, then the pid, or -1 after a failed snapshot.
     */
    int sampleCount = 0;
    int processId = 0;
    
    /**
     * 上报启动类型
     */
    private String startupType;
    private long startTime;
    
    private PerfStat() {
        
        if (AppConfig.getInstance().isMainStartup()) {
            startupType = startupMainKey;
        } else if (AppConfig.getInstance().isCoreStartup()) {
            startupType = startupCoreKey;
        } else {
            startupType = startupOtherKey;
        }
        startTime = System.currentTimeMillis();
        // The sampler field initializer has already run before this body, since Java runs instance
        // initializers first, so a non-null Runnable is scheduled here.
        ThreadManager.schedule(sampleIntervalMs, sampler);
        
        // Stored in KiB, as with the sampler's heap totals.
        putLong(maxMemKey, Runtime.getRuntime().maxMemory() >> 10, false);
    }
    
    Runnable sampler = new MemorySampler(this);
    
    /**
     * 快照内存情况
     * @throws Throwable 
     */
    final void sampleMemory() throws Throwable {
        
        final long tick = System.currentTimeMillis();
        final Context context = AppConfig.getInstance().getContext();
        
        // The pid is looked up only once; if several processes match the configured name, the last
        // one wins, and any exception here goes up to MemorySampler.
        if (processId == 0) {
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
                
                if (AppConfig.getInstance().getProcessName().equals(procInfo.processName)) {
                    processId = procInfo.pid;
                }
            }
        }
        
        if (processId > 0) {

            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[] { processId });

            if (memInfo.length > 0) {

                // PSS figures go through recordDuration, so a snapshot reports their running
                // average per key rather than the latest value.
                recordDuration(dalvikPssKey, memInfo[0].dalvikPss, false);
                recordDuration(nativePssKey, memInfo[0].nativePss, false);
                recordDuration(otherPssKey, memInfo[0].otherPss, false);
                
                log.debug("dalvikPss:%d, nativePss:%d, otherPss:%d, tickcount:%d", memInfo[0].dalvikPss,
                        memInfo[0].nativePss, memInfo[0].otherPss, System.currentTimeMillis() - tick);
            }
        }
    }
    
    /**
     * 采集请求消息条数
     */
    public static void reportMessageRequest() {
        WaEventBuilderCompat eb = WaEventBuilderCompat.createEvent("msg_request");
        
        eb.addParam("pos", AppConfig.getInstance().getProcessName());
        
        WaSender.sendSimpleEvent("forced", eb);
    }

    /**
     * Takes the aggregated values in the given dump mode, copies them into one event, and returns
     * silently on Exception or OutOfMemoryError after logging.
     */
    public synchronized void reportSnapshot(int snapshotSync) {

        try {
            Map<String, String> statData = snapshot(snapshotSync);
            if (statData != null && statData.size() > 0) {
            
                WaEventBuilder eb = WaEventBuilder.createEvent(perfEvent);

                for (Map.Entry<String, String> entry : statData.entrySet()) {
                    eb.addParam(entry.getKey(), entry.getValue());
                }
                
                log.debug("PerformanceStat statData=" + statData.toString());

                // When AppConfig.onPerfStats returns true, the map's entries are added to the
                // event again after that call.
                if (AppConfig.getInstance().onPerfStats(statData)) {
                    for (Map.Entry<String, String> entry : statData.entrySet()) {
                        eb.addParam(entry.getKey(), entry.getValue());
                    }
                }

                log.debug("NGImageLoaderStat statData=" + statData.toString());

                // The startup key carries the construction time, and the event is sent only if it
                // has at least one param.
                if (!eb.getWaItem().isEmpty()) {
                   // 附加启动类型
                    eb.addParam(startupType, String.valueOf(startTime));
                    
                    WaSender.sendEvent("ctPerf", eb);
                }
            }
            
            // lastReportTime starts at 0, so the first call sends msg_request if TimeUtils treats
            // that time as expired.
            if (TimeUtils.isExpired(lastReportTime)) {
                
                reportMessageRequest();
                
                lastReportTime = System.currentTimeMillis();
            }

        } catch (OutOfMemoryError e) {
            log.warn(e);
        } catch (Exception e) {
            log.warn(e);
        }
    }
}
