package cn.dallevan.base.log;

/**
 * Log levels and kinds; the code is what a stored record carries.
 */
public enum LogType {
    VERBOSE_LOG(1),
    DEBUG_LOG(2),
    INFO_LOG(3),
    WARNING_LOG(4),
    ERROR_LOG(5),
    CRASH_LOG(6),
    STAT_LOG(7);

    private final int code;

    LogType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
