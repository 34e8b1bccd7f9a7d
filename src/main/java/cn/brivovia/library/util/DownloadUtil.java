/*
 * Downloads a URL to a file over HttpURLConnection with a fixed number of attempts, reporting
 * progress, completion and final failure to an optional listener. download checks the arguments
 * and catches whatever escapes, including OutOfMemoryError. downloadWithRetry runs the attempts
 * and follows 301 and 302 redirects inside each one. The result is true only when a full body was
 * copied.
 */
package cn.brivovia.library.util;

import cn.brivovia.library.stat.log.NGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {
    private static final NGLog LOGGER = NGLog.getLogger(DownloadUtil.class.getName());

    public static boolean download(String sourceUrl, File targetFile, OnProgressUpdateListener downloadCallback) {
        return download(sourceUrl, targetFile, 1, downloadCallback);
    }

    public static boolean download(String sourceUrl, File targetFile, int retryTimes, OnProgressUpdateListener downloadCallback) {
        boolean isSuccess = false;
        // The prefix check is case-insensitive and also admits https. A null or non-http argument
        // returns false without calling the listener.
        if (sourceUrl != null && targetFile != null && sourceUrl.toLowerCase().startsWith("http")) {
            try {
                isSuccess = downloadWithRetry(sourceUrl, targetFile, retryTimes, downloadCallback);
            } catch (OutOfMemoryError e) {
                LOGGER.warn(e);
            } catch (Exception e) {
                LOGGER.warn(e);
            }
        }

        return isSuccess;
    }

    private static boolean downloadWithRetry(String sourceUrl, File targetFile, int retryTimes, OnProgressUpdateListener downloadCallback) {
        OutputStream os;
        boolean isSuccess = false;
        int count = 0;
        // count is post-incremented, so retryTimes 2 runs at most two attempts and leaves count at
        // 3 after both fail. A retryTimes of 0 or less runs none.
        while (count++ < retryTimes) {
            InputStream is = null;
            os = null;
            HttpURLConnection conn = null;

            try {
                // Opening the file first means each attempt truncates it, so a partial body from a
                // failed attempt is overwritten.
                os = new FileOutputStream(targetFile);
                URL url = new URL(sourceUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                conn.setRequestMethod("GET");
                int st = conn.getResponseCode();

                // Each redirect disconnects the old connection and repeats the same 3000 ms
                // timeouts and GET method on the Location target.
                while (st == HttpURLConnection.HTTP_MOVED_TEMP || st == HttpURLConnection.HTTP_MOVED_PERM) {
                    String location = conn.getHeaderField("Location");
                    conn.disconnect();
                    url = new URL(location);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    conn.setRequestMethod("GET");
                    st = conn.getResponseCode();
                }

                if (st != HttpURLConnection.HTTP_OK) {
                    // continue still runs the finally block, so the file and connection are closed
                    // before the next attempt.
                    continue;
                }

                is = conn.getInputStream();

                byte[] buffer = new byte[8192];
                int len = 0;
                long current = 0;
                // getContentLength returns -1 when the length is unknown, so listeners may receive
                // a total of -1.
                long totle = conn.getContentLength();
                while ((len = is.read(buffer)) != -1) {
                    current += len;
                    if (downloadCallback != null) {
                        downloadCallback.onProgressUpdate(current, totle);
                    }
                    os.write(buffer, 0, len);
                }

                if (downloadCallback != null) {
                    downloadCallback.onComplete();
                }

                isSuccess = true;
                break;
            } catch (Exception e) {
                LOGGER.warn(e);
            } finally {
                DeviceUtils.closeQuietly(is);
                DeviceUtils.closeQuietly(os);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        // After the attempts run out, count exceeds retryTimes, so onError(null) fires once when
        // every attempt fails, including when retryTimes is 0.
        if (isSuccess != true && count >= retryTimes) {
            if (downloadCallback != null) {
                downloadCallback.onError(null);
            }
        }

        return isSuccess;
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(long curLoadLen, long totalLen);

        void onComplete();

        void onError(Exception e);
    }
}
