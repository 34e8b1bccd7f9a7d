package cn.uc.downloadlib.parameter;

/** One download: the URL, the file it goes to (mFilePath + mFileName), its listener and optional checks. */
public class TaskParam {
    public String mUrl;
    public String mFilePath;
    public String mFileName;
    public ITaskStateEvent mTaskStateEvent;
    public TaskParamExtra mExtra;
}
