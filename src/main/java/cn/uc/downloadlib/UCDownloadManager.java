package cn.uc.downloadlib;

import android.os.SystemClock;

import cn.uc.downloadlib.logic.DownloadTask;
import cn.uc.downloadlib.parameter.TaskInfo;
import cn.uc.downloadlib.parameter.TaskParam;
import cn.uc.downloadlib.parameter.TaskParamExtra;
import cn.uc.downloadlib.util.NetUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Keeps download tasks by id and runs each start as a DownloadTask of the engine, whose events go
 * to the task's ITaskStateEvent. A stopped run reports onPause at once and nothing after it; a
 * start after a stop downloads the file again from the beginning.
 */
public class UCDownloadManager {

    /** The finished file does not match the task's TaskParamExtra. */
    public static final int ERROR_FILE_MISMATCH = 315;

    private static final UCDownloadManager INSTANCE = new UCDownloadManager();

    private final Map<Long, Record> records = new HashMap<Long, Record>();
    private long nextId = 1;

    public static UCDownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized long createTask(TaskParam param) {
        long id = nextId++;
        records.put(id, new Record(param));
        return id;
    }

    /** False when the id is unknown, the URL is invalid or the task is already running. */
    public boolean startTask(long id) {
        Record record;
        Run run;
        DownloadTask task;
        synchronized (this) {
            record = records.get(id);
            if (record == null || record.run != null) {
                return false;
            }
            File dir = new File(record.param.mFilePath);
            dir.mkdirs();
            run = new Run(this, id, record);
            try {
                task = new DownloadTask((int) id, record.param.mUrl, new File(dir, record.param.mFileName), run);
            } catch (MalformedURLException e) {
                record.errorCode = 300;
                return false;
            }
            record.errorCode = 0;
            record.run = run;
            if (record.stopping != null) {
                record.pending = task;
                task = null;
            }
        }
        if (record.param.mTaskStateEvent != null) {
            record.param.mTaskStateEvent.onPrepare();
        }
        if (task != null) {
            task.start();
        }
        return true;
    }

    public void stopTask(long id) {
        Record record;
        synchronized (this) {
            record = records.get(id);
            if (record == null || record.run == null) {
                return;
            }
            record.run.stopped = true;
            if (record.pending != null) {
                record.pending = null;
            } else {
                record.stopping = record.run;
            }
            record.run = null;
        }
        if (record.param.mTaskStateEvent != null) {
            record.param.mTaskStateEvent.onPause();
        }
    }

    /** Stops the task and deletes what it has written, so the next start begins afresh. */
    public void resetTask(long id) {
        stopTask(id);
        synchronized (this) {
            Record record = records.get(id);
            if (record != null) {
                record.errorCode = 0;
                new File(record.param.mFilePath, record.param.mFileName).delete();
            }
        }
    }

    public void releaseTask(long id) {
        stopTask(id);
        synchronized (this) {
            records.remove(id);
        }
    }

    /** False for an unknown id. */
    public synchronized boolean getTaskInfo(long id, TaskInfo info) {
        Record record = records.get(id);
        if (record == null) {
            return false;
        }
        info.mErrorCode = record.errorCode;
        return true;
    }

    /** Ends the run; true if it was still the task's current run (not stopped). */
    synchronized boolean finish(Run run, int errorCode) {
        if (run.stopped || run.record.run != run) {
            return false;
        }
        run.record.run = null;
        run.record.errorCode = errorCode;
        return true;
    }

    private void ended(Run run) {
        DownloadTask next = null;
        synchronized (this) {
            if (run.record.stopping == run) {
                run.record.stopping = null;
                next = run.record.pending;
                run.record.pending = null;
            }
        }
        if (next != null) {
            next.start();
        }
    }

    static boolean matches(File file, TaskParamExtra extra) {
        if (extra.fileSize > 0 && file.length() != extra.fileSize) {
            return false;
        }
        long hashBytes = Math.min(extra.hashSize * 1024L, file.length());
        try {
            boolean headOk = extra.headMd5 == null || extra.headMd5.equalsIgnoreCase(headMd5(file, (int) hashBytes));
            boolean tailOk = extra.tailCrc == null || extra.tailCrc.equalsIgnoreCase(tailCrc(file, (int) hashBytes));
            return headOk && tailOk;
        } catch (Exception e) {
            return false;
        }
    }

    private static String headMd5(File file, int count) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int left = count;
            int n;
            while (left > 0 && (n = in.read(buffer, 0, Math.min(buffer.length, left))) > 0) {
                digest.update(buffer, 0, n);
                left -= n;
            }
        } finally {
            NetUtils.closeQuietly(in);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String tailCrc(File file, int count) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            byte[] tail = new byte[count];
            in.seek(file.length() - count);
            in.readFully(tail);
            CRC32 crc = new CRC32();
            crc.update(tail);
            return Long.toHexString(crc.getValue());
        } finally {
            NetUtils.closeQuietly(in);
        }
    }

    static final class Record {
        final TaskParam param;
        Run run;
        Run stopping;
        DownloadTask pending;
        int errorCode;

        Record(TaskParam param) {
            this.param = param;
        }
    }

    /**
     * One start of a task. Once stopped it aborts the transfer: the exception thrown from the
     * engine's progress callback ends its thread, whose error is then dropped.
     */
    static final class Run implements DownloadTask.Listener {
        final UCDownloadManager manager;
        final long id;
        final Record record;
        final long startTime = SystemClock.elapsedRealtime();
        volatile boolean stopped;

        Run(UCDownloadManager manager, long id, Record record) {
            this.manager = manager;
            this.id = id;
            this.record = record;
        }

        private void checkStopped() {
            if (stopped) {
                throw new IllegalStateException("download stopped");
            }
        }

        @Override
        public void onReceiveFileLength(int taskId, long fileLength) {
            checkStopped();
            if (record.param.mTaskStateEvent != null) {
                record.param.mTaskStateEvent.onReceiveFileLength(0L, fileLength);
            }
        }

        @Override
        public void onProgress(int taskId, long downloadedLength, long fileLength) {
            checkStopped();
            long elapsed = Math.max(1L, SystemClock.elapsedRealtime() - startTime);
            if (record.param.mTaskStateEvent != null) {
                record.param.mTaskStateEvent.onProgressUpdate(downloadedLength, fileLength, downloadedLength * 1000L / elapsed);
            }
        }

        @Override
        public void onComplete(int taskId, File file) {
            TaskParamExtra extra = record.param.mExtra;
            if (extra != null && !matches(file, extra)) {
                file.delete();
                onError(taskId, ERROR_FILE_MISMATCH, 0, "downloaded file does not match");
                return;
            }
            if (!manager.finish(this, 0)) {
                manager.ended(this);
                return;
            }
            if (record.param.mTaskStateEvent != null) {
                record.param.mTaskStateEvent.onComplete(file.length(), file.length(), SystemClock.elapsedRealtime() - startTime);
            }
        }

        @Override
        public void onError(int taskId, int errorCode, int responseCode, String message) {
            if (!manager.finish(this, errorCode)) {
                manager.ended(this);
                return;
            }
            if (record.param.mTaskStateEvent != null) {
                record.param.mTaskStateEvent.onError(id, new IOException("download error " + errorCode + ": " + message), responseCode);
            }
        }
    }
}
