package cn.melbenex.library.aclog;

import java.util.Collection;
import java.util.Map;

/**
 * AcLog 日志持久化接口
 */
public interface IAcLogPersist {
    void close();

    void add(long time, int priority, String data);

    void add(long time, int priority, Collection<String> data);

    /**
     * @return 记录 id 到日志内容的映射，只含 time 之前写入、指定优先级的日志
     */
    Map<Integer, String> fetch(long time, int priority);

    Map<Integer, String> fetch(long time, int priority, int limit);

    /** 移除 time 之前写入的日志 */
    int remove(long time);

    int remove(Collection<Integer> ids);

    int getCount();

    /** 删除最早的日志，使数量不超过 limitCount */
    int limitSize(int limitCount);

    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);
}
