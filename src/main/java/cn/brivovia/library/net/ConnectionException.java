/*
 * Checked exception for failed network connections that can carry a url, a status code that
 * defaults to -1, and a detail string. Only the (String, int) constructor fills detail. The
 * (String, String) constructor stores the redirect target in url and sets code to 301 (moved
 * permanently).
 */
package cn.brivovia.library.net;

import java.net.HttpURLConnection;

/**
 * 连接异常
 */
public final class ConnectionException extends Exception {
    private static final long serialVersionUID = 4658308128254827562L;

    private String url;
    private int code = -1;
    private String detail;

    public ConnectionException() {
        super();
    }

    public ConnectionException(String detailMessage) {
        super(detailMessage);
    }

    public ConnectionException(String detail, int code) {
        super(detail);
        this.code = code;
        this.detail = detail;
    }

    /**
     * The first argument only becomes the message; getUrl returns the redirect url instead.
     */
    public ConnectionException(String url, String redirectUrl) {
        super(url);
        this.url = redirectUrl;
        this.code = HttpURLConnection.HTTP_MOVED_PERM;
    }

    public ConnectionException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ConnectionException(Throwable throwable) {
        super(throwable);
    }

    public ConnectionException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public String getUrl() {
        return this.url;
    }

    public int getCode() {
        return this.code;
    }

    public String getDetail() {
        return this.detail;
    }
}
