package cn.melbenex.library.aclog;

/**
 * 日志公共参数，提交时附加到每条日志
 */
public interface IAcLogAppender {
    String[] appenderKeySets();

    String getAppenderValue(String key);
}
