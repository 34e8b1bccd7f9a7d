/*
 * Base for log entries that keep free-form key/value content in a concurrent map and commit
 * themselves into the owning AcLog's cache. commit runs the beforeCommit hooks, which print,
 * append public parameters and check length, and only then caches the entry. Subclasses supply the
 * public parameters, the serialized upload content and, optionally, a priority that LogCache uses
 * to group stored rows. Reserved keys live in one static set shared by every subclass and are
 * filled in by subclass static initializers.
 */
package cn.melbenex.library.aclog;

import cn.melbenex.library.log.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseLogEntry<T> {
    protected static final Logger LOG = Logger.getLogger(BaseLogEntry.class.getName());
    /**
     * Static and shared by all entries; keys in it are silently refused by add.
     */
    protected static final HashSet<String> reservedWords = new HashSet<>(10);
    protected AcLog mAcLog = null;
    /**
     * Read by ReportFailureListener: when true a failed single upload is written straight to
     * persist, and when false the entry goes back into the cache.
     */
    protected boolean mPersistWhenUploadFailed;
    protected final Map<String, String> mContentData = new ConcurrentHashMap<>();

    public BaseLogEntry(AcLog acLog) {
        assert acLog != null;
        mAcLog = acLog;
    }

    /**
     * 提交当前的 entry 到缓存容器中
     * 如果想要立即上传且失败缓存日志，请使用上传方法
     */
    public void commit() {
        // The hooks run first so the cached entry already carries the appended public parameters.
        beforeCommit();
        saveToCache();
    }

    private void saveToCache() {
        if (mAcLog != null) {
            IAcLogCache cache = mAcLog.getCache();
            if (cache != null) {
                cache.addCache(this);
            }
        }
    }

    public T add(String key, String value) {
        // A reserved key leaves the entry unchanged and still returns it for chaining.
        return isReservedKey(key) ? (T) this : addDirectly(key, value);
    }

    public T add(String key, int value) {
        return add(key, String.valueOf(value));
    }

    public T add(String key, boolean value) {
        // Stored as "1" or "0".
        return add(key, value ? 1 : 0);
    }

    public T add(Map<String, String> map) {
        if (map != null) {
            for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
                add(entry.getKey(), entry.getValue());
            }
        }
        return (T) this;
    }

    public T persistWhenUploadFailed() {
        mPersistWhenUploadFailed = true;
        return (T) this;
    }

    public boolean persistDirectlyWhenUploadFailed() {
        return mPersistWhenUploadFailed;
    }

    /**
     * 直接添加参数，不检查保留字段；value 为 null 时存为空字符串
     */
    protected T addDirectly(String key, String value) {
        // ConcurrentHashMap rejects null values, so null is stored as an empty string.
        if (value == null) {
            value = "";
        }
        mContentData.put(key, value);
        return (T) this;
    }

    protected void beforeCommit(){
        print();
        appendPublicParams();
        checkLength();
    }

    protected void print(){

    }

    protected void checkLength() {
    }

    protected boolean isReservedKey(String key) {
        return reservedWords.contains(key);
    }

    /**
     * LogCache groups entries by this value into separate persist.add calls.
     */
    protected int getPriority() {
        return 2;
    }

    protected abstract void appendPublicParams();

    protected abstract String buildUploadContent();
}
