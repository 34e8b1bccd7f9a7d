package cn.uc.downloadlib.logic;

import android.util.Log;

import cn.uc.downloadlib.parameter.Constant;
import cn.uc.downloadlib.util.ConnectionFactory;
import cn.uc.downloadlib.util.NetUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Downloads one URL into a file. start() probes the server (HttpHeadTask), then streams the body
 * (StreamDownloadTask) on its own thread; the listener hears the file length, progress, completion
 * or the error code.
 */
public class DownloadTask {
    static final TaskLog LOG = new TaskLog();

    private static final int MAX_RETRY = 1;

    public interface Listener {
        void onReceiveFileLength(int taskId, long fileLength);

        void onProgress(int taskId, long downloadedLength, long fileLength);

        void onComplete(int taskId, File file);

        void onError(int taskId, int errorCode, int responseCode, String message);
    }

    final int taskId;
    volatile URL url;
    volatile String host;
    final File targetFile;
    final Listener listener;
    final Constant.CreateTaskMode createTaskMode = Constant.CreateTaskMode.NEW_TASK;
    final String statsKey;
    final Stats stats = new Stats();
    final Progress progress = new Progress();
    volatile boolean rangeSupported = true;
    volatile long contentLength = -1L;
    volatile long downloadOffset;
    volatile boolean awaitingFirstByte;
    volatile int errorResponseCode;
    volatile List<ConnectionAttempt> attempts;
    private volatile boolean running;
    private int retryCount;

    public DownloadTask(int taskId, String url, File targetFile, Listener listener) throws MalformedURLException {
        this.taskId = taskId;
        this.url = new URL(url);
        this.host = this.url.getHost();
        this.targetFile = targetFile;
        this.listener = listener;
        this.statsKey = "download_" + taskId;
    }

    public void start() {
        running = true;
        awaitingFirstByte = true;
        stats.start(statsKey);
        startDownloadThread(new HttpHeadTask(this));
    }

    public boolean isRunning() {
        return running;
    }

    Thread startDownloadThread(Runnable task) {
        Thread thread = new Thread(task, "download-" + taskId);
        thread.start();
        return thread;
    }

    void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    void setRangeSupported(boolean rangeSupported) {
        this.rangeSupported = rangeSupported;
    }

    void setFirstByteRecorded(boolean recorded) {
        awaitingFirstByte = !recorded;
    }

    /** The server answered the whole body (200): the file is streamed by one thread from offset. */
    void singleThreadDownload(long offset) {
        rangeSupported = false;
        downloadOffset = offset;
    }

    /** A range download that gave no bytes starts over from offset with a new request. */
    void setDownloadOffset(long offset) {
        downloadOffset = offset;
        progress.setDownloadedLength(offset);
        startDownloadThread(new HttpHeadTask(this));
    }

    void onRedirect(URL newUrl) {
        host = newUrl.getHost();
    }

    /** A chunk is written only while it starts inside the announced file length. */
    boolean checkChunk(long position, long count, byte[] buffer) {
        return progress.getFileLength() < 0L || position <= progress.getFileLength();
    }

    void onBytesWritten(int count) {
        stats.add(statsKey, "DownloadBytes", count, true);
        if (listener != null) {
            listener.onProgress(taskId, progress.getDownloadedLength(), progress.getFileLength());
        }
    }

    void onDownloadComplete() {
        running = false;
        stats.add(statsKey, "DownloadDuration", stats.getElapsedTime(statsKey), false);
        LOG.debug("Download#DownloadTask - complete, stats:" + stats.describe(statsKey));
        if (listener != null) {
            listener.onComplete(taskId, targetFile);
        }
    }

    /** Stops every connection; if the task was still running this is reported as an error. */
    void abortDownload() {
        if (attempts != null) {
            for (ConnectionAttempt attempt : attempts) {
                attempt.running = false;
            }
        }
        if (running) {
            onDownloadError(new DownloadException(309, "chunk outside file length"));
        }
    }

    /** A network failure before the body is retried once with a fresh request. */
    boolean handleRequestException(Exception e) {
        if (e instanceof IOException && running && retryCount < MAX_RETRY) {
            retryCount++;
            stats.add(statsKey, "RetryTimes", 1L, true);
            startDownloadThread(new HttpHeadTask(this));
            return true;
        }
        return false;
    }

    void reportError(Exception e, int responseCode) {
        errorResponseCode = responseCode;
        onDownloadError(e);
    }

    void onDownloadError(Exception e) {
        if (!running) {
            return;
        }
        running = false;
        // failures other than DownloadException count as IO errors
        int errorCode = e instanceof DownloadException ? ((DownloadException) e).getErrorCode() : 308;
        LOG.debug("Download#DownloadTask - error " + errorCode + ": " + e);
        if (listener != null) {
            listener.onError(taskId, errorCode, errorResponseCode, String.valueOf(e.getMessage()));
        }
    }

    /** One connection of the task and the thread that reads it. */
    final class ConnectionAttempt {
        final DownloadTask downloadTask = DownloadTask.this;
        HttpURLConnection connection;
        int responseCode;
        volatile boolean running = true;
        Thread worker;

        void prepareRequest(HttpURLConnection conn) {
            // redirects are followed by HttpHeadTask itself
            conn.setInstanceFollowRedirects(false);
            // lengths must be those of the bytes written to the file
            conn.setRequestProperty("Accept-Encoding", "identity");
        }

        /** An HTML page instead of the file means an error or portal page. */
        boolean isContentTypeValid(String contentType) {
            return contentType == null || !contentType.toLowerCase(Locale.US).startsWith("text/html");
        }

        /** The full length from "Content-Range: bytes a-b/length", or -1. */
        long getRangeLength() {
            String range = connection.getHeaderField("Content-Range");
            int slash = range != null ? range.lastIndexOf('/') : -1;
            if (slash < 0) {
                return -1L;
            }
            try {
                return Long.parseLong(range.substring(slash + 1).trim());
            } catch (NumberFormatException e) {
                return -1L;
            }
        }

        /** The probe showed range support: request the body from the offset and stream it. */
        void startRangeDownload() throws IOException, DownloadException {
            close();
            connection = (HttpURLConnection) ConnectionFactory.openConnection(url);
            if (NetUtils.isIpAddress(url.getHost())) {
                connection.setRequestProperty("Host", host);
            }
            prepareRequest(connection);
            connection.setRequestProperty("Range", "bytes=" + downloadOffset + "-");
            responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                throw new DownloadException(300, "wrong response code:" + responseCode);
            }
            if (listener != null) {
                listener.onReceiveFileLength(taskId, contentLength);
            }
            List<ConnectionAttempt> list = new ArrayList<ConnectionAttempt>(1);
            list.add(this);
            attempts = list;
            worker = startDownloadThread(new StreamDownloadTask(this));
        }

        void close() {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static final class Progress {
        private volatile long fileLength;
        private volatile long downloadedLength;

        long getFileLength() {
            return fileLength;
        }

        void setFileLength(long fileLength) {
            this.fileLength = fileLength;
        }

        long getDownloadedLength() {
            return downloadedLength;
        }

        void setDownloadedLength(long downloadedLength) {
            this.downloadedLength = downloadedLength;
        }

        void reset() {
            fileLength = 0L;
            downloadedLength = 0L;
        }

        boolean isFinished() {
            return downloadedLength == fileLength;
        }
    }

    /** Named counters per task key, and the time since the task started. */
    static final class Stats {
        private final Map<String, Map<String, Long>> values = new HashMap<String, Map<String, Long>>();
        private final Map<String, Long> startTimes = new HashMap<String, Long>();

        synchronized void start(String key) {
            startTimes.put(key, System.currentTimeMillis());
        }

        synchronized void add(String key, String name, long value, boolean accumulate) {
            Map<String, Long> counters = values.get(key);
            if (counters == null) {
                counters = new HashMap<String, Long>();
                values.put(key, counters);
            }
            Long old = counters.get(name);
            counters.put(name, accumulate && old != null ? old + value : value);
        }

        synchronized long getElapsedTime(String key) {
            Long start = startTimes.get(key);
            return start != null ? System.currentTimeMillis() - start : 0L;
        }

        synchronized String describe(String key) {
            return String.valueOf(values.get(key));
        }
    }

    static final class TaskLog {
        private static final String TAG = "DownloadTask";

        void debug(String message, Object... args) {
            Log.d(TAG, args.length > 0 ? String.format(message, args) : message);
        }

        void warn(Throwable e) {
            Log.w(TAG, e);
        }

        void error(Throwable e) {
            Log.e(TAG, "", e);
        }
    }
}
