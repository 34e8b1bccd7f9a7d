/*
 * Streams the body of a 200 response into the target file on a worker thread. Bytes collect in one
 * buffer and are written when it fills or the stream ends. Each chunk must first pass isRunning
 * and checkChunk, and each write updates progress. At the end the task completes, retries without
 * range when nothing arrived, or reports error 314. The streams and the attempt are closed in
 * every case.
 */
package cn.uc.downloadlib.logic;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.uc.downloadlib.util.NetUtils;

final class StreamDownloadTask implements Runnable {
    private DownloadTask.ConnectionAttempt attempt;

    StreamDownloadTask(DownloadTask.ConnectionAttempt attempt) {
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        InputStream in = null;
        StreamBuffers.ReadBuffer readBuffer = new StreamBuffers.ReadBuffer();
        int bufferLength = readBuffer.buffer.length;
        FileOutputStream out = null;
        try {
            // Opened without append, so any existing content in the target file is replaced.
            out = new FileOutputStream(attempt.downloadTask.targetFile);
            in = attempt.connection.getInputStream();

            int readCount = 0;
            int totalReadBytesThisRead = 0;
            long totalReadBytesThisRange = 0;
            // Stops when the attempt is stopped or when read returns -1 at the end of the stream.
            while (attempt.running && readCount >= 0) {
                // Each read fills only the space left, so an 8192-byte buffer may take 3000 and
                // then 5192 bytes before one write.
                readCount = in.read(readBuffer.buffer, totalReadBytesThisRead, bufferLength - totalReadBytesThisRead);
                boolean writeBuffer = false;
                if (readCount > 0) {
                    if (attempt.downloadTask.awaitingFirstByte) {
                        attempt.downloadTask.stats.add(attempt.downloadTask.statsKey, "GetFirstByteDuration", attempt.downloadTask.stats.getElapsedTime(attempt.downloadTask.statsKey), false);
                        attempt.downloadTask.setFirstByteRecorded(true);
                    }
                    totalReadBytesThisRead += readCount;
                    if (totalReadBytesThisRead >= bufferLength) {
                        writeBuffer = true;
                    }
                } else if (readCount == 0) {
                } else {
                    // End of stream: whatever sits in the buffer is written, even when it is
                    // empty.
                    writeBuffer = true;
                }
                if (writeBuffer) {
                    // checkChunk sees position and count before they advance for this chunk. A
                    // failed check or a stopped task aborts, and finally still closes everything.
                    if (attempt.downloadTask.isRunning() && attempt.downloadTask.checkChunk(readBuffer.position, readBuffer.count, readBuffer.buffer)) {
                        out.write(readBuffer.buffer, 0, totalReadBytesThisRead);
                        totalReadBytesThisRange += totalReadBytesThisRead;
                        // The running total for this stream is stored, not an increment.
                        attempt.downloadTask.progress.setDownloadedLength(totalReadBytesThisRange);
                        readBuffer.position += totalReadBytesThisRead;
                        readBuffer.count += totalReadBytesThisRead;
                        attempt.downloadTask.onBytesWritten(totalReadBytesThisRead);
                        totalReadBytesThisRead = 0;
                    } else {
                        attempt.downloadTask.abortDownload();
                        return;
                    }
                }
            }
            if (attempt.downloadTask.progress.isFinished()) {
                attempt.downloadTask.onDownloadComplete();
            } else if (attempt.downloadTask.progress.getDownloadedLength() == 0L && attempt.downloadTask.rangeSupported) {
                attempt.downloadTask.setRangeSupported(false);
                attempt.downloadTask.setDownloadOffset(0L);
            } else {
                attempt.downloadTask.onDownloadError(new DownloadException(314, ""));
            }
        } catch (Exception e) {
            DownloadTask.LOG.error(e);
            // The last HTTP code is kept with the error, and IO failures are wrapped with code
            // 308.
            attempt.downloadTask.errorResponseCode = attempt.responseCode;
            if (e instanceof IOException) {
                attempt.downloadTask.onDownloadError(new DownloadException(308, e));
            } else {
                attempt.downloadTask.onDownloadError(e);
            }
        } finally {
            NetUtils.closeQuietly(in);
            NetUtils.closeQuietly(out);
            attempt.close();
        }
    }
}
