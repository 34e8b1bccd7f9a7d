package cn.dallevan.base.httpdns.net.http;

/**
 * Builds an HttpRequest that connects to the given base address.
 */
public class RequestBuilder {

    private String baseAddress;

    public static RequestBuilder newBuilder() {
        return new RequestBuilder();
    }

    public RequestBuilder url(String baseAddress) {
        this.baseAddress = baseAddress;
        return this;
    }

    public HttpRequest build() {
        return new HttpRequest(baseAddress);
    }
}
