package cn.dallevan.base.httpdns.net.http;

/**
 * Plain requests, resolved by the system DNS.
 */
public class RequestFactory {

    private static final RequestFactory INSTANCE = new RequestFactory();

    public static RequestFactory getInstance() {
        return INSTANCE;
    }

    public HttpRequest create() {
        return new HttpRequest(null);
    }
}
