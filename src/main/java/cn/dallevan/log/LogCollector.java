package cn.dallevan.log;

import android.content.Context;

import cn.dallevan.base.log.ILogCollector;
import cn.dallevan.log.stat.StatLogger;

import java.util.Map;

/**
 * Singleton created lazily by the holder class. init must run first, because StatLogger has no
 * logger until then.
 */
public class LogCollector implements ILogCollector {

    private static final String statPrefix = "stat#";

    private static class Holder {
        private static LogCollector INSTANCE = new LogCollector();
    }

    public static LogCollector getInstance() {
        return Holder.INSTANCE;
    }

    private LogCollector() {
    }

    public void init(Context context) {
        StatLogger.init(context);
    }

    @Override
    public void stat(int bizId, int bizType, int subCode, int result, Map<String, String> extras) {
        StatLogger.newStat("dallevan_stat")
                .add("bizId", String.valueOf(bizId))
                .add("bizType", String.valueOf(bizType))
                .add("bizResult", String.valueOf(result))
                .add("bizRespCode", String.valueOf(subCode))
                .add(extras)
                .addLt()
                .commit();
    }

    @Override
    public void cache(int bizId, int bizType, int subCode, int result, Map<String, String> extras) {
        // Same fields as stat(), but without addLt().
        StatLogger.newStat("dallevan_stat")
                .add("bizId", String.valueOf(bizId))
                .add("bizType", String.valueOf(bizType))
                .add("bizResult", String.valueOf(result))
                .add("bizRespCode", String.valueOf(subCode))
                .add(extras)
                .commit();
    }

    @Override
    public void error(String message, String className, String methodName) {
        StatLogger.newStat("dallevan_error")
                .add("clazz", className)
                .add("method", methodName)
                .add("content", message)
                .commit();
    }

    @Override
    @Deprecated
    public void crash(String message, String className, String methodName) {
        // Uploads right away instead of committing through the cache like the other methods.
        StatLogger.newStat("dallevan_crash")
                .add("clazz", className)
                .add("method", methodName)
                .add("content", message)
                .addLt()
                .upload();
    }

    @Override
    public void exit() {
        // flush writes the cache out before the persist component is closed on the last line. The
        // DB is closed last because the earlier calls still go through the logger.
        StatLogger.flush();
        StatLogger.upload(2);
        StatLogger.closeDb();
    }
}
