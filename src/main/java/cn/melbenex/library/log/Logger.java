package cn.melbenex.library.log;

import android.util.Log;

/**
 * 日志输出，按名称取得，经 android.util.Log 输出；debug 级别仅在 Log.isLoggable 允许时输出
 */
public class Logger {
    /** android.util.Log 的 tag 最长 23 个字符 */
    private static final int MAX_TAG_LENGTH = 23;

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /**
     * The tag is the simple class name of a dotted name, cut to 23 characters.
     */
    public static Logger getLogger(String name) {
        String tag = name == null ? "" : name.substring(name.lastIndexOf('.') + 1);
        if (tag.length() > MAX_TAG_LENGTH) {
            tag = tag.substring(0, MAX_TAG_LENGTH);
        }
        return new Logger(tag);
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public void debug(String format, Object... args) {
        if (isDebugEnabled()) {
            Log.d(tag, format(format, args));
        }
    }

    public void d(String subTag, String msg) {
        debugWithTag(subTag, msg);
    }

    public void debugWithTag(String subTag, String msg) {
        if (isDebugEnabled()) {
            Log.d(tag, "[" + subTag + "] " + msg);
        }
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }

    public void info(String subTag, String msg) {
        Log.i(tag, "[" + subTag + "] " + msg);
    }

    public void warn(String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public void error(Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public void logException(Throwable t) {
        Log.w(tag, String.valueOf(t), t);
    }

    public void printError(Throwable t) {
        Log.e(tag, Log.getStackTraceString(t));
    }

    public void reportError(Throwable t) {
        Log.e(tag, "report: " + t, t);
    }

    /**
     * Without arguments the text is used as is, so a '%' in a plain message is harmless.
     */
    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }
}
