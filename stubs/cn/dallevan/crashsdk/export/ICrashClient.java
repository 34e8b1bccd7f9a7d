// Stand-in for the native crash SDK's client callback (outside code, renamed into
// cn.dallevan.crashsdk): the calls the stand-in CrashApi makes to the app.
package cn.dallevan.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    /** A crash or custom log was written; logType is "java" for an uncaught exception. */
    void onLogGenerated(File logFile, String logType);

    /** Called before a log is uploaded; the returned file is the one handed on. */
    File onBeforeUploadLog(File logFile);

    void onCrashRestarting(boolean isAlreadyRegistered);

    /** Asked before a crash count is added; false drops it. */
    boolean onAddCrashStats(String category, int type, int add);

    /** Text for a key registered with registerInfoCallback, put into each log. */
    String onGetCallbackInfo(String keyName);
}
