// Stand-in for the native crash SDK's settings holder (outside code, renamed into
// cn.dallevan.crashsdk): the fields the app sets before CrashApi.createInstance.
package cn.dallevan.crashsdk.export;

public class CustomInfo {
    public boolean mCallJavaDefaultHandler;
    public boolean mCallNativeDefaultHandler;
    public boolean mUploadUcebuCrashLog;
    public String mCrashLogPrefix;
    public boolean mZipLog;
    public int mUnexpDelayMillSeconds;
    public int mMaxCrashLogFilesCount;
    public int mMaxUploadCrashLogCountPerDay;
    public int mMaxUploadBytesPerDay;
    public boolean mEnableStatReport;
    public int mMaxUploadCustomLogCountPerDay;
    public boolean mDebugCrashSDK;
}
