/*
 * Static logging front end that prints to Android logcat and forwards errors, crashes and business
 * statistics to an ILogCollector installed by init. Each level method funnels into printByLevel,
 * which prefixes the tag and decides by level and by debugLogEnabled whether logcat gets the line.
 * Error and exception reports also go to the collector, along with the class and method found by
 * walking the current stack. Statistics use a per-thread StatBuilder that is rebound, marked,
 * filled and then sent through stat2 or cache. Until init runs, the collector is null and nothing
 * is collected.
 */
package cn.dallevan.base.log;

import android.os.Environment;

import android.util.Log;

import cn.dallevan.base.file.AssetPath;
import cn.dallevan.base.taskpool.TaskPool;
import cn.dallevan.base.utils.ByteUtil;
import cn.dallevan.base.utils.CollectionUtil;
import cn.dallevan.base.utils.FileUtil;
import cn.dallevan.base.utils.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class LogHelper {

    private static final String TAG = "FlySDK";

    /**
     * Gates verbose and debug output plus logcat printing of e and ex; only the background task
     * started by init ever sets it, and only to true.
     */
    static boolean debugLogEnabled = false;

    /**
     * Null until init; while null, error reports and stat records are dropped.
     */
    private static ILogCollector collector; // 日志收集器

    /**
     * Holds one builder per thread, so stat() calls from different threads never share field
     * state.
     */
    private static final ThreadLocal<StatBuilder> statHolder = new ThreadLocal<>();

    /**
     * Messages that StringUtil.visible rejects are dropped before any tag work.
     */
    private static void printLog(LogType logType, String tag, String msg) {
        if (!StringUtil.visible(msg)) {
            return;
        }

        printByLevel(logType, tag, msg);
    }

    private static void printByLevel(LogType logLevel, String tag, String msg) {
        // A tag such as "Net" becomes TAG + "(Net)"; a null or empty tag leaves TAG alone.
        tag = !StringUtil.isEmpty(tag) ? (TAG + "(" + tag + ")") : TAG;
        // Info and warning always print; verbose and debug need the debug flag; crash text goes
        // out at error priority.
        switch (logLevel) {
            case VERBOSE_LOG:
                if (debugLogEnabled) {
                    Log.v(tag, msg);
                }
                break;
            case DEBUG_LOG:
                if (debugLogEnabled) {
                    Log.d(tag, msg);
                }
                break;
            case INFO_LOG:
                Log.i(tag, msg);
                break;
            case WARNING_LOG:
                Log.w(tag, msg);
                break;
            case ERROR_LOG:
                Log.e(tag, msg);
                break;

            case CRASH_LOG:
                Log.e(tag, msg);
                break;

        }
    }

    public static void v(String tag, String msg) {
        printLog(LogType.VERBOSE_LOG, tag, msg);
    }

    public static void v(String msg) {
        v(null, msg);
    }

    public static void d(String tag, String msg) {
        printLog(LogType.DEBUG_LOG, tag, msg);
    }

    public static void d(String msg) {
        d(null, msg);
    }

    public static void i(String tag, String msg) {
        printLog(LogType.INFO_LOG, tag, msg);
    }

    public static void i(String msg) {
        i(null, msg);
    }

    public static void w(String tag, String msg) {
        printLog(LogType.WARNING_LOG, tag, msg);
    }

    public static void w(String msg) {
        w(null, msg);
    }

    /**
     * Logcat printing here needs the debug flag, but the collector report does not; newlines
     * become "<br>" and the text is prefixed with the caller location, for example "[Foo.bar#42]".
     */
    public static void e(String tag, String msg) {
        if (StringUtil.visible(msg)) {
            if (debugLogEnabled) {
                printByLevel(LogType.ERROR_LOG, tag, msg);
            }
            if (collector != null) {
                String fullTag = callerLocation() + msg.replaceAll("\n", "<br>");
                collector.error(fullTag, callerClassName(), callerMethodName());
            }
        }
    }

    public static void e(String msg) {
        e(null, msg);
    }

    /**
     * Null throwables are ignored; the collector gets the full trace text with "<br>" line breaks
     * and no location prefix.
     */
    public static void ex(Throwable ex) {
        if (ex != null) {
            String msg = stackTraceToString(ex);
            if (debugLogEnabled) {
                printByLevel(LogType.CRASH_LOG, null, msg);
            }
            if (collector != null) {
                String fullTag = msg.replaceAll("\n", "<br>");
                collector.error(fullTag, callerClassName(), callerMethodName());
            }
        }
    }

    public static void exit() {
        if (collector != null) {
            collector.exit();
        }
    }

    /**
     * 成功打stat日志
     */
    public static void statSucc(IStatData statData) {
        stat(statData).markSuccess().stat2();
    }

    /**
     * 成功缓存stat
     */
    public static void cacheSucc(IStatData statData) {
        stat(statData).markSuccess().cache();
    }

    /**
     * 失败打stat日志
     */
    public static void statFail(IStatData statData) {
        stat(statData).markFail().stat2();
    }

    /**
     * 失败缓存stat
     */
    public static void cacheFail(IStatData statData) {
        stat(statData).markFail().cache();
    }

    /**
     * The thread's existing builder is reused and bind replaces only bizId and bizType, so result,
     * subCode and extras left by an unsent chain on this thread carry over.
     */
    public static StatBuilder stat(IStatData statData) {
        StatBuilder builder = statHolder.get();
        if (builder == null) {
            builder = new StatBuilder(statData);
            statHolder.set(builder);
        } else {
            builder.bind(statData);
        }

        return builder;
    }

    /**
     * Starts as SUCCESS with subCode 0 and no extras; reset returns it to that state after a send.
     */
    public static class StatBuilder {
        int bizId;
        int bizType;
        BizResult result = BizResult.SUCCESS;
        int subCode = 0;
        Map<String, String> extras;

        private StatBuilder(IStatData statData) {
            bind(statData);
        }

        private StatBuilder bind(IStatData statData) {
            bizId = statData.getBizId();
            bizType = statData.getBizType();
            return this;
        }

        public StatBuilder markSuccess() {
            result = BizResult.SUCCESS;
            return this;
        }

        public StatBuilder markFail() {
            result = BizResult.FAIL;
            return this;
        }

        public StatBuilder markException() {
            result = BizResult.EXCEPTION;
            return this;
        }

        public StatBuilder setSubCode(int subCode) {
            this.subCode = subCode;
            return this;
        }

        /**
         * The first map is copied into a new HashMap, so the caller's map is not kept; later maps
         * overwrite matching keys, and empty ones are skipped.
         */
        public StatBuilder putExtras(Map<String, String> extras) {
            if (!CollectionUtil.isEmpty(extras)) {
                if (this.extras == null) {
                    this.extras = new HashMap<>(extras);
                } else {
                    this.extras.putAll(extras);
                }
            }
            return this;
        }

        /**
         * Entries with an empty key are skipped; a null value is stored, since HashMap permits it.
         */
        public StatBuilder putExtra(String key, String value) {
            if (!StringUtil.isEmpty(key)) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
                extras.put(key, value);
            }
            return this;
        }

        /**
         * Collector exceptions are printed and swallowed, and the finally reset clears this
         * thread's result, subCode and extras for the next record; with no collector nothing is
         * sent or reset.
         */
        public void stat2() {
            if (collector != null) {
                try {
                    collector.stat(bizId, bizType, subCode, result.getCode(), extras);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reset();
                }
            }
        }

        /**
         * Same flow as stat2 but hands the record to collector.cache, again resetting only when a
         * collector is set.
         */
        public void cache() {
            if (collector != null) {
                try {
                    collector.cache(bizId, bizType, subCode, result.getCode(), extras);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reset();
                }
            }
        }

        // Other names the callers use for the members above.
        public StatBuilder success() {
            return markSuccess();
        }

        public StatBuilder fail() {
            return markFail();
        }

        public StatBuilder failure() {
            return markFail();
        }

        public StatBuilder b() {
            return markFail();
        }

        public StatBuilder exception() {
            return markException();
        }

        public StatBuilder setError() {
            return markException();
        }

        public StatBuilder c() {
            return markException();
        }

        public StatBuilder resCode(int subCode) {
            return setSubCode(subCode);
        }

        public StatBuilder a(int subCode) {
            return setSubCode(subCode);
        }

        public StatBuilder add(String key, String value) {
            return putExtra(key, value);
        }

        public StatBuilder put(String key, String value) {
            return putExtra(key, value);
        }

        public StatBuilder extra(String key, String value) {
            return putExtra(key, value);
        }

        public StatBuilder a(String key, String value) {
            return putExtra(key, value);
        }

        public StatBuilder extras(Map<String, String> extras) {
            return putExtras(extras);
        }

        public StatBuilder addParams(Map<String, String> extras) {
            return putExtras(extras);
        }

        /**
         * Returns the builder unchanged.
         */
        public StatBuilder params() {
            return this;
        }

        public void commit() {
            stat2();
        }

        public void send() {
            stat2();
        }

        public void d() {
            stat2();
        }

        /**
         * bizId and bizType are left as they are, because the next stat() call rebinds them.
         */
        private void reset() {
            result = BizResult.SUCCESS;
            subCode = 0;
            extras = null;
        }
    }

    /**
     * Scans the stack from the top: frames before the first LogHelper frame are skipped, and the
     * first frame after the run of LogHelper frames is the caller. For example [getStackTrace,
     * LogHelper.callerElement, LogHelper.e, LogHelper.e, Foo.bar] yields Foo.bar.
     */
    private static StackTraceElement callerElement() {
        final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        final String self = LogHelper.class.getName();
        boolean inSelf = false;
        for (StackTraceElement element : stack) {
            if (self.equals(element.getClassName())) {
                inSelf = true;
            } else if (inSelf) {
                return element;
            }
        }
        // Used only when no frame follows the LogHelper frames; index 4 is clamped to the last
        // frame for short stacks.
        return stack[Math.min(4, stack.length - 1)];
    }

    /**
     * Each caller helper walks the stack again on its own, so one e call walks it up to three
     * times.
     */
    private static String callerClassName() {
        final StackTraceElement element = callerElement();
        return element.getClassName();
    }

    private static String callerMethodName() {
        final StackTraceElement element = callerElement();
        return element.getMethodName();
    }

    private static String callerLocation() {
        final StackTraceElement element = callerElement();
        final String className = element.getClassName();
        final StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        // For "a.b.Foo" lastIndexOf gives 3 and "Foo" remains; a class with no package gives -1 +
        // 1 = 0, which keeps the whole name.
        buffer.append(className.substring(className.lastIndexOf('.') + 1));
        buffer.append(".").append(element.getMethodName());
        buffer.append("#").append(element.getLineNumber());
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Null gives an empty string. Otherwise the trace is written, and then each cause in the chain
     * is written in turn through the same writer. Closing the PrintWriter in finally runs even if
     * printing throws.
     */
    private static String stackTraceToString(Throwable ex) {
        if (ex == null) {
            return "";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            Throwable cause = ex.getCause();
            if (cause != null) {
                while (cause != null) {
                    cause.printStackTrace(pw);
                    cause = cause.getCause();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        return sw.toString();
    }

    /**
     * The collector is set at once, while the debug-flag check runs later on a TaskPool thread, so
     * verbose and debug lines logged right after init may still be dropped.
     */
    public static void init(final ILogCollector logCollector) {
        collector = logCollector;

        // 外部存储中的标记文件内容匹配时开启调试日志
        TaskPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The marker file path is built by appending two fixed segments to the
                    // external storage root.
                    AssetPath dir = new AssetPath(Environment.getExternalStorageDirectory().getAbsolutePath()).append("dallevan").append("Elliot");
                    byte[] fileContent = FileUtil.read(dir.toString());
                    // A missing or empty file leaves the flag as it is, and the empty catch below
                    // ignores any read or parse failure.
                    if (fileContent != null && fileContent.length > 0) {
                        String content = new String(fileContent);
                        // The file text is parsed as hex, passed through ByteUtil.reverseBit, and
                        // compared with the fixed constant; only an exact match enables debug
                        // logging.
                        if ("1000111 1110010 1100101 1100101 1100100 100000 1101001 1110011 100000 1100111 1101111 1101111 1100100 ".equals(new String(ByteUtil.reverseBit(StringUtil.fromHexString(content))))) {
                            debugLogEnabled = true;
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }

    /**
     * Lets callers skip building costly debug strings when verbose and debug output would be
     * dropped.
     */
    public static boolean needPrintDebugLog() {
        return debugLogEnabled;
    }

}
