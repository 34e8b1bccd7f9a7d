package cn.uc.downloadlib.parameter;

/** A task's state as UCDownloadManager.getTaskInfo fills it in; mErrorCode is 0 until a run fails. */
public class TaskInfo {
    public int mErrorCode;
}
