package cn.dallevan.base.httpdns.net.http;

/**
 * Status and body of one call; status 0 and a null body until (or unless) an answer arrives.
 */
public class HttpResponse {

    private volatile int statusCode;
    private volatile String body;

    public int getStatusCode() {
        return statusCode;
    }

    void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    void setBody(String body) {
        this.body = body;
    }

    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }
}
