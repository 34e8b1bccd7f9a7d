/*
 * Probes a download URL before the transfer begins and picks the download mode. Each loop pass
 * opens a connection and asks for bytes 0-1 when range support is assumed. A 206 starts a range
 * download, a 200 resets progress and streams the whole body on a worker thread, and 301/302/303
 * follow Location. A 202/204/205 or any other code drops range support and tries again. Passes are
 * capped by maxRedirectCount; any exception goes to handleRequestException first and to
 * reportError only if that returns false.
 */
package cn.uc.downloadlib.logic;

import cn.uc.downloadlib.parameter.Constant;
import cn.uc.downloadlib.util.ConnectionFactory;
import cn.uc.downloadlib.util.NetUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

final class HttpHeadTask implements Runnable {
    private DownloadTask downloadTask;

    HttpHeadTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public final void run() {
        // Counts every pass, not only redirects, because the no-range retries loop too; with
        // maxRedirectCount 5 the body runs at most 5 times.
        int redirectionCount = 0;
        // One attempt is reused across passes: its connection is replaced each time, and
        // responseCode keeps the last code for error reports.
        DownloadTask.ConnectionAttempt attempt = downloadTask.new ConnectionAttempt();
        try {
            DownloadTask.LOG.debug("Download#DownloadTask - tryDownloadHttpHead called", new Object[0]);
            while (redirectionCount++ < DownloadConfig.getInstance().maxRedirectCount) {
                attempt.connection = (HttpURLConnection) ConnectionFactory.openConnection(downloadTask.url);
                attempt.downloadTask.stats.add(attempt.downloadTask.statsKey, "ConnectCount", 1L, true);
                // When the URL host is an IP address, the Host header carries the task's host name
                // instead.
                if (NetUtils.isIpAddress(attempt.downloadTask.url.getHost())) {
                    attempt.connection.setRequestProperty("Host", attempt.downloadTask.host);
                }

                if (attempt.downloadTask.rangeSupported) {
                    attempt.prepareRequest(attempt.connection);
                    // A two-byte range request. A 206 confirms range support, and the total size
                    // is then taken from getRangeLength rather than from the connection's content
                    // length.
                    attempt.connection.setRequestProperty("Range", "bytes=0-1");
                } else {
                    attempt.prepareRequest(attempt.connection);
                }
                attempt.responseCode = attempt.connection.getResponseCode();
                DownloadTask.LOG.debug("Download#DownloadTask - tryDownloadHttpHead called responseCode:" + attempt.responseCode, new Object[0]);
                switch (attempt.responseCode) {
                    case HttpURLConnection.HTTP_PARTIAL:
                        if (attempt.isContentTypeValid(attempt.connection.getContentType())) {
                            attempt.downloadTask.setContentLength(attempt.getRangeLength());
                            // A saved length of 0 means a fresh file, and an equal length means
                            // the same file. For example, 1000 saved against 2000 reported fails
                            // with 309.
                            if (attempt.downloadTask.progress.getFileLength() == 0L || attempt.downloadTask.progress.getFileLength() == attempt.downloadTask.contentLength) {
                                attempt.downloadTask.progress.setFileLength(attempt.downloadTask.contentLength);
                                attempt.startRangeDownload();
                            } else {
                                throw new DownloadException(309, "saved file length is not match with content length");
                            }
                        } else {
                            throw new DownloadException(302, "wrong content type");
                        }
                        return;

                    // 服务端不支持断点
                    case HttpURLConnection.HTTP_ACCEPTED:
                    case HttpURLConnection.HTTP_RESET:
                    case HttpURLConnection.HTTP_NO_CONTENT:
                        // These codes are taken to mean no range support, so the next pass sends
                        // the request without the Range header.
                        attempt.downloadTask.setRangeSupported(false);
                        attempt.close();
                        continue;
                    case HttpURLConnection.HTTP_OK:
                        if (attempt.isContentTypeValid(attempt.connection.getContentType())) {
                            attempt.downloadTask.setContentLength(attempt.connection.getContentLength());
                            if (attempt.downloadTask.progress.getFileLength() == 0L || attempt.downloadTask.progress.getFileLength() == attempt.downloadTask.contentLength) {
                                // A 200 sends the body from byte 0, so earlier progress is dropped
                                // and the file is rewritten from the start.
                                attempt.downloadTask.progress.reset();
                                attempt.downloadTask.progress.setFileLength(attempt.downloadTask.contentLength);
                                DownloadTask.LOG.debug("Download#DownloadTask - singleThreadDownload called", new Object[0]);
                                attempt.downloadTask.singleThreadDownload(0L);
                                if (attempt.downloadTask.listener != null) {
                                    attempt.downloadTask.listener.onReceiveFileLength(attempt.downloadTask.taskId, attempt.downloadTask.contentLength);
                                }
                                // The attempt list is reset so that it holds only this attempt.
                                if (attempt.downloadTask.attempts == null) {
                                    attempt.downloadTask.attempts = new ArrayList(1);
                                } else {
                                    attempt.downloadTask.attempts.clear();
                                }
                                Runnable streamTask = new StreamDownloadTask(attempt);
                                attempt.downloadTask.attempts.add(attempt);
                                // The connection is left open here; StreamDownloadTask reads it on
                                // the new thread and closes the attempt when done.
                                attempt.worker = attempt.downloadTask.startDownloadThread(streamTask);
                            } else {
                                throw new DownloadException(309, "saved file length is not match with content length");
                            }
                        } else {
                            throw new DownloadException(302, "wrong content type");
                        }
                        return;
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER:
                        String headerField = attempt.connection.getHeaderField("Location");
                        // Location is resolved against the current URL, so relative redirects
                        // work, and the next pass opens the new address.
                        attempt.downloadTask.url = new URL(attempt.downloadTask.url, headerField);
                        attempt.downloadTask.onRedirect(attempt.downloadTask.url);
                        DownloadTask.LOG.debug("Download#DownloadTask - redirecting to: " + attempt.downloadTask.url.toString(), new Object[0]);
                        attempt.close();
                        attempt.downloadTask.stats.add(attempt.downloadTask.statsKey, "RedirectTimes", 1L, true);
                        continue;
                    default:
                        // Other codes fail if range support was already off or the task continues
                        // a saved task; otherwise range is dropped and the loop retries.
                        if (!attempt.downloadTask.rangeSupported || attempt.downloadTask.createTaskMode == Constant.CreateTaskMode.CONTINUE_TASK) {
                            throw new DownloadException(300, "wrong response code:" + attempt.responseCode);
                        }
                        attempt.downloadTask.setRangeSupported(false);
                        attempt.close();
                }
            }
            // Reached only when the loop runs out. With a maximum of 5, the last check sees 5 and
            // increments it to 6, so this always throws.
            if (redirectionCount >= DownloadConfig.getInstance().maxRedirectCount) {
                throw new DownloadException(300, "redirect count over 5,wrong response code:" + attempt.responseCode);
            }
        } catch (Exception e) {
            DownloadTask.LOG.warn(e);
            // handleRequestException gets the first chance; reportError receives the last response
            // code only when it returns false.
            if (!downloadTask.handleRequestException(e)) {
                downloadTask.reportError(e, attempt.responseCode);
            }
        }
    }
}
