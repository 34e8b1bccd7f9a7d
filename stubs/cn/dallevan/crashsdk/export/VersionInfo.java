// Stand-in for the native crash SDK's version holder (outside code, renamed into
// cn.dallevan.crashsdk): written into the head of every log.
package cn.dallevan.crashsdk.export;

public class VersionInfo {
    public String mVersion;
    public String mBuildSeq;
    public String mSubVersion;
}
