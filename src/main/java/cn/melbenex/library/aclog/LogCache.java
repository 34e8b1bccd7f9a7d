/*
 * Buffers committed entries in memory and writes them to persist once the buffer reaches
 * batchSize, or on flush. Both paths swap out the pending list under this object's lock. They then
 * serialize each entry, group the strings by priority and call persist.add once per priority. A
 * full buffer is written on the executor when one is set and otherwise on the caller's thread;
 * flush always writes synchronously.
 */
package cn.melbenex.library.aclog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import cn.melbenex.library.log.Logger;

/**
 * LogCache 内存中的日志缓存，条数达到 batchSize（默认 20）时，
 * 将日志转成字符串按优先级写入数据库
 */

public class LogCache implements IAcLogCache {
    protected static final Logger LOG = Logger.getLogger(LogCache.class.getName());

    /**
     * Replaced rather than cleared when drained, so a background write can read the old list while
     * new entries go to a fresh one.
     */
    protected List<BaseLogEntry> pending;
    protected int batchSize = 20;
    protected Executor executor;
    protected final IAcLogPersist persist;

    /**
     * 新建 AcLogCache
     *
     * @param persist IAcLogPersist 处理持久化的接口
     */
    public LogCache(IAcLogPersist persist) {
        pending = new ArrayList<>(batchSize);
        if (persist == null) {
            throw new IllegalArgumentException("acLogPersist null");
        }
        this.persist = persist;
    }

    /**
     * 设置 Executor
     *
     * @param executor 设置处理异步接口的 Executor，当不设置时默认同步写入数据库
     */
    public synchronized void setExecutor(Executor executor) {
        this.executor = executor;
    }

    /**
     * 设置批量持久化到数据库最小缓存条目数
     *
     * @param size int 批量持久化到数据库最小缓存条目数
     */
    public synchronized void setBatchSize(int size) {
        // Non-positive sizes are ignored. Lowering the size can write at once: with 15 pending and
        // size set to 10, all 15 are written.
        if (size > 0) {
            batchSize = size;
            flushIfFull();
        }
    }

    /**
     * 将日志添加到 cache 中，条数达到 batchSize 时写入数据库
     *
     * @param logEntry BaseLogEntry
     */
    @Override
    public synchronized void addCache(BaseLogEntry logEntry) {
        pending.add(logEntry);
        flushIfFull();
    }

    private void flushIfFull() {
        List<BaseLogEntry> entries;
        // Uses >= so the batchSize-th add triggers the write. With the default of 20, the 20th
        // entry causes all 20 to be written.
        if (pending.size() >= batchSize) {
            entries = drainPending();
            if (entries == null || entries.isEmpty()) {
                return;
            }
            Runnable thread = new Runnable() {
                @Override
                public void run() {
                    persistEntries(entries);
                }
            };
            // Without an executor the write runs inline while the caller still holds this object's
            // lock.
            if (executor == null) {
                thread.run();
            } else {
                executor.execute(thread);
            }
        }
    }

    /**
     * flush 将日志写入到数据库，然后清空缓存中日志
     */
    @Override
    public synchronized void flush() {
        List<BaseLogEntry> entries = drainPending();
        if (entries == null || entries.isEmpty()) {
            return;
        }
        persistEntries(entries);
        LOG.debug("aclog#cache#flush size " + entries.size());
    }

    /**
     * Skips entries whose content is null or empty. For priorities 1, 2 and 1 this makes two
     * persist.add calls, one with two strings for priority 1 and one with one string for priority
     * 2, each stamped with the current time.
     */
    private void persistEntries(List<BaseLogEntry> entries) {
        if (persist != null) {
            Map<Integer, List<String>> map = new HashMap<>();
            for (BaseLogEntry entry : entries) {
                String data = entry.buildUploadContent();
                if (data == null || data.isEmpty()) {
                    continue;
                }
                int priority = entry.getPriority();
                List<String> list = map.get(priority);
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(priority, list);
                }
                list.add(data);
            }
            for (Map.Entry<Integer, List<String>> entry : map.entrySet()) {
                persist.add(System.currentTimeMillis(), entry.getKey(), entry.getValue());
            }
        }
    }

    private List<BaseLogEntry> drainPending() {
        // The lock is re-entrant, so callers that already hold it can enter here.
        synchronized (this) {
            List<BaseLogEntry> entries;
            if (pending.size() == 0) {
                entries = null;
            } else {
                entries = pending;
                pending = new ArrayList<>(batchSize);
            }
            return entries;
        }
    }
}
