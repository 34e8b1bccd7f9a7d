package cn.melbenex.library.aclog;

/**
 * AcLog 日志缓存接口，需要实现 addCache 和 flush 方法
 */

public interface IAcLogCache {
    /**
     * Receives entries from commit() and from direct reports whose upload failed without the
     * persist-directly flag.
     */
    void addCache(BaseLogEntry logEntry);
    /**
     * Called by AcLog.persistCache, which catches and logs anything this throws.
     */
    void flush();
}
