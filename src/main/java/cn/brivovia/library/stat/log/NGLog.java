/*
 * Resolves a minimum log level for a logger name from prefix rules held in a shared static map,
 * and writes formatted messages to Android Log under a tag naming the calling class, method and
 * line. Rules enter the map through putLevels or loadLevelsFromFile. getLogger then picks the rule
 * whose key equals the name or, failing that, the longest key the name starts with, and hands back
 * one of seven shared instances, one per level. A name with no rule gets the instance that writes
 * nothing. Rules must therefore be loaded before getLogger is called for a name.
 */
package cn.brivovia.library.stat.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NGLog {
    /**
     * Levels are single bits ordered so that a larger value is more severe; loggers compare them
     * numerically, not as masks. LEVEL_NO_LOG (255) is above every message level, so its instance
     * writes nothing.
     */
    private static final int LEVEL_TRACE = 0x01;
    private static final int LEVEL_DEBUG = 0x02;
    private static final int LEVEL_INFO = 0x04;
    private static final int LEVEL_WARN = 0x08;
    private static final int LEVEL_ERROR = 0x10;
    private static final int LEVEL_FATAL = 0x20;
    private static final int LEVEL_NO_LOG = 0xFF;
    private static final String TRACE_NAME = "TRACE";
    private static final String DEBUG_NAME = "DEBUG";
    private static final String INFO_NAME = "INFO";
    private static final String WARN_NAME = "WARN";
    private static final String ERROR_NAME = "ERROR";
    private static final String FATAL_NAME = "FATAL";
    private static final String NO_LOG_NAME = "NO_LOG";
    private static final int LEVEL_ALL = 0;//说明最小的debug输出
    private static final String TAG = "NGLog";
    /**
     * Prefix-to-level-name rules shared by all callers. Every read and write locks on the map
     * itself, since HashMap is not thread-safe, and a later rule for the same prefix replaces the
     * earlier one.
     */
    private static final Map<String, String> categoryLevels = new HashMap<>();

    /**
     * The constructor is protected; the holder classes below build the instance for each level, so
     * for those it runs, and logs its level, at most once per level.
     */
    protected NGLog(int minLevel) {
        this.minLevel = minLevel;
        Log.d(TAG, "new NGLOG level=" + minLevel);
    }

    /**
     * 返回相应级别的对应名称
     */
    private static String levelToName(int level) {
        String name = "";
        if (LEVEL_ALL == level) {
            name = TRACE_NAME;
        } else if (LEVEL_TRACE == level) {
            name = TRACE_NAME;
        } else if (LEVEL_DEBUG == level) {
            name = DEBUG_NAME;
        } else if (LEVEL_INFO == level) {
            name = INFO_NAME;
        } else if (LEVEL_WARN == level) {
            name = WARN_NAME;
        } else if (LEVEL_ERROR == level) {
            name = ERROR_NAME;
        } else if (LEVEL_FATAL == level) {
            name = FATAL_NAME;
        } else if (LEVEL_NO_LOG == level) {
            name = NO_LOG_NAME;
        }
        return name;
    }

    /**
     * 返回对应的级别
     */
    private static int nameToLevel(String level) {
        int result = -1;
        if (TRACE_NAME.equals(level)) {
            result = LEVEL_TRACE;
        } else if (DEBUG_NAME.equals(level)) {
            result = LEVEL_DEBUG;
        } else if (INFO_NAME.equals(level)) {
            result = LEVEL_INFO;
        } else if (WARN_NAME.equals(level)) {
            result = LEVEL_WARN;
        } else if (ERROR_NAME.equals(level)) {
            result = LEVEL_ERROR;
        } else if (FATAL_NAME.equals(level)) {
            result = LEVEL_FATAL;
        } else if (NO_LOG_NAME.equals(level)) {
            result = LEVEL_NO_LOG;
        }
        return result;
    }

    /**
     * 根据名称获取日志对象
     */
    public static NGLog getLogger(String name) {
        // The level is resolved once, here, so a rule added later does not change a logger already
        // returned. No match leaves the silent NoLog instance.
        String level = findLongestLevelMatch(name);
        NGLog logger = NoLogHolder.INSTANCE;
        if (!TextUtils.isEmpty(level)) {
            // Upper-casing lets a rule written "warn" select WARN. Any unrecognised name,
            // including NO_LOG, falls to the silent instance.
            level = level.toUpperCase();
            if (level.equals(TRACE_NAME)) {
                logger = TraceHolder.INSTANCE;
            } else if (level.equals(DEBUG_NAME)) {
                logger = DebugHolder.INSTANCE;
            } else if (level.equals(INFO_NAME)) {
                logger = InfoHolder.INSTANCE;
            } else if (level.equals(WARN_NAME)) {
                logger = WarnHolder.INSTANCE;
            } else if (level.equals(ERROR_NAME)) {
                logger = ErrorHolder.INSTANCE;
            } else if (level.equals(FATAL_NAME)) {
                logger = FatalHolder.INSTANCE;
            } else {
                logger = NoLogHolder.INSTANCE;
            }
        }
        return logger;
    }

    /**
     * 是否为 DEBUG 或 TRACE 级别
     */
    public static boolean isDebugLevel(String name) {
        String levelName = findLongestLevelMatch(name);
        // Unlike getLogger, this comparison does not upper-case. A rule written "debug" gives
        // false here, while getLogger would return the DEBUG logger for it.
        return DEBUG_NAME.equals(levelName) || TRACE_NAME.equals(levelName);
    }

    private static String findLevelByPrefix(String name) {
        String level;
        synchronized (categoryLevels) {
            level = categoryLevels.get(name);
            if (TextUtils.isEmpty(level)) {
                for (Map.Entry<String, String> entry : categoryLevels.entrySet()) {
                    if (name.startsWith(entry.getKey())) {
                        level = entry.getValue();
                        break;
                    }
                }
            }
        }
        return level;
    }

    /**
     * An exact key wins; otherwise the longest key that is a prefix of name is used. With rules
     * "cn.brivovia"=INFO and "cn.brivovia.library"=DEBUG, the name "cn.brivovia.library.stat.X"
     * resolves to DEBUG. Returns null when nothing matches.
     */
    private static String findLongestLevelMatch(String name) {
        String key;
        String levelName = "";
        synchronized (categoryLevels) {
            key = categoryLevels.get(name);
            // The scan runs only when no exact key exists. Here levelName holds the longest
            // matching prefix so far, not a level, and key holds that prefix's level name.
            if (TextUtils.isEmpty(key)) {
                for (Map.Entry<String, String> entry : categoryLevels.entrySet()) {
                    String prefix = entry.getKey();
                    // Two distinct keys of the same length cannot both be prefixes of one name, so
                    // the longest match is unique whatever the HashMap iteration order.
                    if (name.startsWith(prefix) && prefix.length() > levelName.length()) {
                        levelName = prefix;
                        key = entry.getValue();
                    }
                }
            }
        }
        return key;
    }

    /**
     * 规则集合 包名=级别
     */
    public static boolean putLevels(Map<String, String> map) {

        // Returns false only for a null or empty map. A map whose entries are all blank still
        // returns true without adding anything.
        if (map == null || map.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Keys and values are trimmed, so " cn.a " and "cn.a" are the same rule. The level
            // name is stored as given and is upper-cased only when getLogger reads it.
            String prefix = entry.getKey().trim();
            String levelName = entry.getValue().trim();

            if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(levelName)) {
                continue;
            }
            // The lock is taken per entry, so a concurrent getLogger may see only some of this
            // map's rules.
            synchronized (categoryLevels) {
                categoryLevels.put(prefix, levelName);
            }
        }
        return true;
    }

    /**
     * 从文件中加载日志输出规则
     */
    public static boolean loadLevelsFromFile(String filename) {

        boolean result = false;

        // The file holds one "prefix=LEVEL" per line, e.g. "cn.brivovia.library=DEBUG". Lines
        // starting with '#' or lacking '=' are ignored.
        if (!TextUtils.isEmpty(filename)) {
            BufferedReader br = null;
            File file = new File(filename);
            // A missing path or a directory returns false before any reading.
            if (!file.exists() || !file.isFile()) {
                return false;
            }
            try {
                String line;
                br = new BufferedReader(new FileReader(filename));
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith("#")) {
                        continue;
                    }
                    // The split is at the first '=', so "cn.a=DEBUG=x" stores the level "DEBUG=x",
                    // which getLogger treats as the silent level. Blank lines have no '=' and are
                    // skipped.
                    int idx = line.indexOf('=');
                    if (idx == -1) {
                        continue;
                    }
                    String prefix = line.substring(0, idx).trim();
                    String level = line.substring(idx + 1).trim();
                    if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(level)) {
                        continue;
                    }

                    synchronized (categoryLevels) {
                        categoryLevels.put(prefix, level);
                    }
                }
                // True means the whole file was read, even if it held no valid rule. An I/O error
                // partway returns false but keeps the rules already stored.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return result;
    }

    private boolean isEnabled(int level) {
        // Example: the INFO instance (minLevel 4) drops debug (2) and writes warn (8). The NO_LOG
        // instance (255) writes nothing, since every message level is at most 32.
        return level >= minLevel;
    }

    public void debug(String format, Object... params) {
        if (isEnabled(LEVEL_DEBUG)) {
            String msg = format(format, params);
            Log.d(callerTag(), msg);
        }
    }

    public void info(String format, Object... params) {
        if (isEnabled(LEVEL_INFO)) {
            String msg = format(format, params);
            Log.i(callerTag(), msg);
        }
    }

    public void warn(String format, Object... params) {
        if (isEnabled(LEVEL_WARN)) {
            String msg = format(format, params);
            Log.w(callerTag(), msg);
        }
    }

    /**
     * The throwable is passed to Log.w, so its stack trace is part of the output.
     */
    public void warn(Throwable t) {
        if (isEnabled(LEVEL_WARN)) {
            Log.w(callerTag(), "Throwable:", t);
        }
    }

    public void error(String format, Object... params) {
        if (isEnabled(LEVEL_ERROR)) {
            String msg = format(format, params);
            Log.e(callerTag(), msg);
        }
    }

    public void error(Throwable t) {
        if (isEnabled(LEVEL_ERROR)) {
            Log.e(callerTag(), "Throwable:", t);
        }
    }

    public void trace(String format, Object... params) {
        if (isEnabled(LEVEL_TRACE)) {
            String msg = format(format, params);
            Log.v(callerTag(), msg);
        }
    }

    /**
     * Same level check and same verbose output as trace.
     */
    public void verbose(String format, Object... params) {
        if (isEnabled(LEVEL_TRACE)) {
            String msg = format(format, params);
            Log.v(callerTag(), msg);
        }
    }

    /**
     * Fatal messages are written at Android's error priority; only the level check separates them
     * from error.
     */
    public void fatal(String format, Object... params) {
        if (isEnabled(LEVEL_FATAL)) {
            String msg = format(format, params);
            Log.e(callerTag(), msg);
        }
    }

    /**
     * Arguments are applied only when present. With none, the pattern is returned as is, so a
     * literal '%' needs no escaping. A pattern that does not fit its arguments, such as "%d" with
     * a String, is returned unformatted, and a null pattern yields an empty message.
     */
    private String format(String pattern, Object... arguments) {
        String msg = "";
        if (pattern == null) {
            pattern = "";
        } else if (arguments != null && arguments.length > 0) {
            try {
                msg = String.format(pattern, arguments);
            } catch (Exception e) {
                e.printStackTrace();
                msg = pattern;
            }
        } else {
            msg = pattern;
        }

        return msg;
    }

    public boolean isDebugEnabled() {
        // True only for the TRACE and DEBUG instances (minLevel 1 or 2).
        return minLevel <= LEVEL_DEBUG;
    }

    private String callerTag() {
        // Frame 4 is taken as the code that called the public logging method, past the frames of
        // the stack walk itself, callerTag and that method. Calling callerTag from any other depth
        // would name the wrong frame.
        StackTraceElement st = Thread.currentThread().getStackTrace()[4];
        String fullClassName = st.getClassName();
        String className = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
        return className + "." + st.getMethodName() + "#" + st.getLineNumber();
    }

    /**
     * 用于调试时打印当前调用栈堆
     */
    public void dumpStackTrace(String tag) {
        // The check is at DEBUG level, but the output goes out at Android's verbose priority,
        // tagged with the class name of frame 4.
        if (isEnabled(LEVEL_DEBUG)) {
            Map<Thread, StackTraceElement[]> stackMap = Thread.getAllStackTraces();
            StackTraceElement[] stackTrace = stackMap.get(Thread.currentThread());
            if (stackTrace != null) {
                String className = stackTrace[4].getClassName();
                StringBuilder sb = new StringBuilder();
                sb.append("#StackTrace of : ").append(tag).append('\n');
                int lintCounter = 0;
                for (StackTraceElement element : stackTrace) {
                    // The first four frames are skipped, as in callerTag, which leaves the frames
                    // from the caller onward.
                    if (lintCounter >= 4) {
                        sb.append("at ").append(element.toString()).append('\n');
                    }
                    lintCounter++;
                }
                String msg = sb.toString();
                Log.v(className, msg);
            }
        }
    }

    /**
     * There is no level check here, so every logger builds the string, the silent one included. An
     * empty string means the current thread was missing from the snapshot.
     */
    public String getStackTraceString() {
        String msg = "";
        Map<Thread, StackTraceElement[]> stackMap = Thread.getAllStackTraces();
        StackTraceElement[] stackTrace = stackMap.get(Thread.currentThread());
        if (stackTrace != null) {
            StringBuilder sb = new StringBuilder();
            int lintCounter = 0;
            for (StackTraceElement element : stackTrace) {
                if (lintCounter >= 4) {
                    sb.append("at ").append(element.toString()).append('\n');
                }
                lintCounter++;
            }
            msg = sb.toString();
        }
        return msg;
    }

    /**
     * Each holder's instance is created the first time that holder class is used, which the JVM
     * does once and thread-safely, so every logger for a level is the same object.
     */
    private static class NoLogHolder {
        static final NGLog INSTANCE = new NGLog(LEVEL_NO_LOG);
    }

    private static class TraceHolder {
        static final NGLog INSTANCE = new NGLog(LEVEL_TRACE);
    }

    private static class DebugHolder {
        static final NGLog INSTANCE = new NGLog(LEVEL_DEBUG);
    }

    private static class InfoHolder {
        static final NGLog INSTANCE = new NGLog(LEVEL_INFO);
    }

    private static class WarnHolder {
        static final NGLog INSTANCE = new NGLog(LEVEL_WARN);
    }

    private static class ErrorHolder {
        static final NGLog INSTANCE = new NGLog(LEVEL_ERROR);
    }

    private static class FatalHolder {
        static final NGLog INSTANCE = new NGLog(LEVEL_FATAL);
    }

    /**
     * Set once in the constructor; it is the only state an instance holds.
     */
    private int minLevel;
}
