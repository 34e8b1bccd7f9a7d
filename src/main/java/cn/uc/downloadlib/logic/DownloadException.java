package cn.uc.downloadlib.logic;

/** A download failure with its error code (300 response code, 302 content type, 308 IO, 309 length, 314 incomplete). */
public class DownloadException extends Exception {
    private final int errorCode;

    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public DownloadException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
