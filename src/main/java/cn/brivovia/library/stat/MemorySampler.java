/*
 * Runnable that records heap totals into PerfStat, optionally takes a per-process PSS snapshot,
 * and schedules itself again every five minutes until 120 runs have passed.
 */
package cn.brivovia.library.stat;

import cn.brivovia.library.config.AppConfig;
import cn.brivovia.library.thread.ThreadManager;

class MemorySampler implements Runnable {
    
    final PerfStat owner;
    
    MemorySampler(PerfStat owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        
        // 当前的内存使用情况
        long total = Runtime.getRuntime().totalMemory();
        long free = Runtime.getRuntime().freeMemory();
        long used = total - free;
        
        // A shift by 10 turns bytes into KiB, so 268435456 bytes is stored as 262144.
        owner.putLong(PerfStat.totalMemKey, total >> 10, false);
        owner.recordRange(PerfStat.usedMemKey, used >> 10, false);

        // 快照一下
        if (AppConfig.getInstance().isMemorySamplingEnabled()) {
            try {
                owner.sampleMemory();
            } catch (Throwable t) {
                // With processId at -1, later sampleMemory calls skip both the pid lookup and the
                // snapshot, because that value is neither 0 nor positive.
                owner.processId = -1;
            }
        }
        
        // 重新调度，最多采样 120 次，间隔 5 分钟
        if (++owner.sampleCount < 120) {
            ThreadManager.schedule(300000L, owner.sampler);
        }
    }
}
