package cn.dallevan.base.httpdns.net.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs to a URL. Built with a base address (an IP, from RequestBuilder), it connects there
 * whatever the URL's host is, so an https URL keeps its host name for TLS while the resolver is
 * bypassed.
 */
public class HttpRequest {

    private static final String DEFAULT_TYPE = "application/x-www-form-urlencoded";

    private final OkHttpClient client;

    HttpRequest(final String baseAddress) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (baseAddress != null && baseAddress.length() > 0) {
            builder.dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    return Collections.singletonList(InetAddress.getByName(baseAddress));
                }
            });
        }
        client = builder.build();
    }

    /**
     * The body of a 2xx answer; any other status throws.
     */
    public String post(String url, String body) throws IOException {
        HttpResponse response = new HttpResponse();
        post(url, body, "UTF-8", null, response);
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.getStatusCode() + " from " + url);
        }
        return response.getBody();
    }

    /**
     * Fills response with the answer's status and body. A Content-Type header sets the body type.
     */
    void post(String url, String body, String charset, Map<String, String> headers, HttpResponse response) throws IOException {
        if (url == null) {
            throw new IOException("No url.");
        }
        String type = DEFAULT_TYPE;
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                    type = header.getValue();
                } else {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        String cs = charset != null ? charset : "UTF-8";
        byte[] bytes = (body != null ? body : "").getBytes(cs);
        builder.post(RequestBody.create(MediaType.parse(type + "; charset=" + cs), bytes));
        Response answer = client.newCall(builder.build()).execute();
        try {
            response.setStatusCode(answer.code());
            response.setBody(answer.body() != null ? answer.body().string() : null);
        } finally {
            answer.close();
        }
    }
}
