/*
 * Static helpers that turn crash events into StatLogger records. Each method starts a record with
 * newStatWithCt using an event name from StatEvent and a sub-type, adds a label, an optional
 * count, the mock-channel flag from Prefs and addLt, then commits it. CrashManager and
 * CrashClientCallback call these during init, at startup for the last exit, and when the SDK
 * reports counts or log files.
 */
package cn.dallevan.crash;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.log.stat.StatLogger;
import cn.dallevan.log.stat.StatRecord;

/**
 * 崩溃报警统计
 */
public class CrashStats {
    private static final String TAG = "CrashAcLog";

    /** 默认标签 */
    public static final String DEFAULT_LABEL = "default";

    /** 崩溃类型 */
    public static class ExpType {
        /** java崩溃 */
        public static final String JAVA = "java";
        /** native崩溃 */
        public static final String NATIVE = "native";
        /** 无异常退出 */
        public static final String UNEXP = "unexp";
    }

    /** 统计事件 */
    public static class StatEvent {
        /** 初始化 */
        public static final String INIT = "crash_init";
        /** 退出码 */
        public static final String EXIT = "crash_exit";
        /** 崩溃总数 */
        public static final String COUNT = "crash_count";
        /** 崩溃文件 */
        public static final String FILE = "crash_file";

        /** 开始初始化 */
        public static final String INIT_START = "crash_init_start";
        /** 崩溃sdk初始化结果 */
        public static final String INIT_RESULT = "crash_init_result";
        /** 上一次退出状况 */
        public static final String EXIT_TYPE = "crash_exit_type";
        /** 正常退出 */
        public static final String EXIT_NORMAL = "crash_exit_normal";
        /** 非正常退出 */
        public static final String EXIT_TOTAL = "crash_exit_total";
        /** 前台无异常退出 */
        public static final String FORE_UNEXP = "crash_fore_unexp";
        /** 后台无异常退出 */
        public static final String BACK_UNEXP = "crash_back_unexp";
        /** 前台崩溃 */
        public static final String FORE_EXP = "crash_fore_exp";
        /** 后台崩溃 */
        public static final String BACK_EXP = "crash_back_exp";
        /** 未知 */
        public static final String UNKNOWN = "crash_unknown";
    }

    /** 上次进程退出状况 */
    public static class ExitCode {
        /**
         * Codes passed to reportLastExit, which maps each one to the StatEvent label of the same
         * name; CrashManager.reportExitType picks them from the SDK's exit type.
         */
        public static final int EXIT_NORMAL = 100;
        public static final int EXIT_TOTAL = 101;
        public static final int FORE_UNEXP = 102;
        public static final int BACK_UNEXP = 103;
        public static final int FORE_EXP = 104;
        public static final int BACK_EXP = 105;
        public static final int UNKNOWN = 106;
    }

    /** 统计的具体崩溃次数 */
    public static class CountType {
        /** 总的崩溃 */
        public static final String ALL = "crash_all";
        /** 前台 */
        public static final String FG = "crash_fg";
        /** 后台 */
        public static final String BG = "crash_bg";
        /** anr */
        public static final String ANR = "crash_anr";
    }

    /**
     * Labels for reportInitResult, chosen by CrashManager.init.
     */
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_FAILED = "failed";

    /**
     * Called at the start of CrashManager.init, before the SDK instance exists.
     */
    public static void reportInit() {
        LogHelper.d(TAG, "statCrashSDKInit");
        // The start event always uses DEFAULT_LABEL.
        StatLogger.newStatWithCt(StatEvent.INIT, StatEvent.INIT_START)
                .addLb(DEFAULT_LABEL).addLt().add("ismockchannel", getMockChannelFlag()).commit();
    }

    public static void reportInitResult(String code) {
        LogHelper.d(TAG, "statCrashSDKInitResult result=" + code);
        // The result code itself becomes the label.
        StatLogger.newStatWithCt(StatEvent.INIT, StatEvent.INIT_RESULT)
                .addLb(code).addLt().add("ismockchannel", getMockChannelFlag()).commit();
    }

    public static void reportLastExit(int code) {
        LogHelper.d(TAG, "statLastExit type=" + code);
        StatRecord rec = StatLogger.newStatWithCt(StatEvent.EXIT, StatEvent.EXIT_TYPE);
        // Each ExitCode gets its matching label; an unmapped code adds no label, yet the record is
        // still committed.
        switch (code) {
            case ExitCode.EXIT_NORMAL:
                rec.addLb(StatEvent.EXIT_NORMAL);
                break;

            case ExitCode.EXIT_TOTAL:
                rec.addLb(StatEvent.EXIT_TOTAL);
                break;

            case ExitCode.FORE_UNEXP:
                rec.addLb(StatEvent.FORE_UNEXP);
                break;

            case ExitCode.BACK_UNEXP:
                rec.addLb(StatEvent.BACK_UNEXP);
                break;

            case ExitCode.FORE_EXP:
                rec.addLb(StatEvent.FORE_EXP);
                break;

            case ExitCode.BACK_EXP:
                rec.addLb(StatEvent.BACK_EXP);
                break;

            case ExitCode.UNKNOWN:
                rec.addLb(StatEvent.UNKNOWN);
                break;
        }
        rec.add("ismockchannel", getMockChannelFlag());
        rec.addLt().commit();
    }

    public static void reportCrashAnalyze(int type, int count) {
        LogHelper.d(TAG, "statCrashAnalyze key=" + type + " count=" + count);
        // Counted under CountType.ALL with the SDK type as a decimal label, e.g. type 10 with
        // count 3 gives label 10 and count 3.
        StatLogger.newStatWithCt(StatEvent.COUNT, CountType.ALL)
                .addLb(Integer.toString(type)).count(count).add("ismockchannel", getMockChannelFlag()).addLt()
                .commit();
    }

    public static void reportAnrCount(int count) {
        LogHelper.d(TAG, "statCrashAnr count=" + count);
        // ANR and foreground totals use DEFAULT_LABEL as their label.
        StatLogger.newStatWithCt(StatEvent.COUNT, CountType.ANR)
                .addLb(DEFAULT_LABEL).count(count).add("ismockchannel", getMockChannelFlag()).addLt()
                .commit();
    }

    public static void reportFgCount(int count) {
        LogHelper.d(TAG, "statCrashFg count=" + count);
        StatLogger.newStatWithCt(StatEvent.COUNT, CountType.FG)
                .addLb(DEFAULT_LABEL).count(count).add("ismockchannel", getMockChannelFlag()).addLt().commit();
    }

    /**
     * The sub-type is any string, not only a CountType value; CrashClientCallback passes origin
     * names such as game with count 1.
     */
    public static void reportExpCount(String typeOfCount, int count) {
        LogHelper.d(TAG, "statCrashExp groupType=" + typeOfCount + " count=" + count);
        StatLogger.newStatWithCt(StatEvent.COUNT, typeOfCount)
                .addLb(DEFAULT_LABEL).count(count).add("ismockchannel", getMockChannelFlag()).addLt()
                .commit();
    }

    /**
     * Puts the ExpType in the label, e.g. (CountType.BG, ExpType.NATIVE, 1) gives sub-type
     * crash_bg and label native.
     */
    public static void reportExpCount(String typeOfCount, String typeOfJni, int count) {
        LogHelper.d(TAG, "statCrashExp groupType=" + typeOfCount + " expType=" + typeOfJni + " count=" + count);
        StatLogger.newStatWithCt(StatEvent.COUNT, typeOfCount)
                .addLb(typeOfJni).count(count).add("ismockchannel", getMockChannelFlag()).addLt().commit();
    }

    public static void reportFileLog(String type, String fileName) {
        LogHelper.d(TAG, "statCrashFileLog logType=" + type + "\n fileName=" + fileName);
        // The sub-type is the SDK's log type, and the file name goes in a separate field.
        StatLogger.newStatWithCt(StatEvent.FILE, type)
                .addLb(DEFAULT_LABEL).add("fileName", fileName).add("ismockchannel", getMockChannelFlag()).addLt().commit();
    }

    private static String getMockChannelFlag() {
        // Yields true or false as text, from the same key CrashManager.addStatInfos reports as
        // ismockchannel.
        return String.valueOf(Prefs.get("prefs_key_is_from_mock_channel", false));
    }

}
