package cn.dallevan.base.log;

import java.util.Map;

/**
 * Where LogHelper sends stats and error logs to be stored and uploaded.
 */
public interface ILogCollector {
    void stat(int bizId, int bizType, int subCode, int result, Map<String, String> extras);

    void cache(int bizId, int bizType, int subCode, int result, Map<String, String> extras);

    void error(String message, String className, String methodName);

    void crash(String message, String className, String methodName);

    /**
     * Writes out what is pending and closes the store.
     */
    void exit();
}
