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
    public void stat(int type, int status, int type2, int status2, Map<String, String> attach) {
        StatLogger.newStat("dallevan_stat")
                .add("bizId", String.valueOf(type))
                .add("bizType", String.valueOf(status))
                .add("bizResult", String.valueOf(status2))
                .add("bizRespCode", String.valueOf(type2))
                .add(attach)
                .addLt()
                .commit();
    }

    @Override
    public void cache(int type, int status, int type2, int status2, Map<String, String> attach) {
        // Same fields as stat(), but without addLt().
        StatLogger.newStat("dallevan_stat")
                .add("bizId", String.valueOf(type))
                .add("bizType", String.valueOf(status))
                .add("bizResult", String.valueOf(status2))
                .add("bizRespCode", String.valueOf(type2))
                .add(attach)
                .commit();
    }

    @Override
    public void error(String type, String status, String type2) {
        StatLogger.newStat("dallevan_error")
                .add("clazz", status)
                .add("method", type2)
                .add("content", type)
                .commit();
    }

    @Override
    @Deprecated
    public void crash(String type, String status, String type2) {
        // Uploads right away instead of committing through the cache like the other methods.
        StatLogger.newStat("dallevan_crash")
                .add("clazz", status)
                .add("method", type2)
                .add("content", type)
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
