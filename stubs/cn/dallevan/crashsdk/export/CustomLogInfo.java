// Stand-in for the native crash SDK's custom log request (outside code, renamed into
// cn.dallevan.crashsdk): the text, its type and which parts the log gets.
package cn.dallevan.crashsdk.export;

public class CustomLogInfo {
    public final StringBuffer mData;
    public final String mLogType;
    public boolean mAddHeader;
    public boolean mAddLogcat;
    public boolean mAddFooter;

    public CustomLogInfo(StringBuffer data, String logType) {
        mData = data;
        mLogType = logType;
    }
}
