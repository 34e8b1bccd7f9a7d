package cn.brivovia.library.net;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request: collects url, method and body, and runs it through HttpRequestUtil.
 */
public final class NetworkConnection {

    public enum Method {
        GET, POST, PUT, DELETE
    }

    public static final class ConnectionResult {
        public final Map<String, List<String>> headerMap;
        public final String body;
        public final long connectTime;
        public final long totalTime;

        public ConnectionResult(Map<String, List<String>> headerMap, String body, long connectTime, long totalTime) {
            this.headerMap = headerMap;
            this.body = body;
            this.connectTime = connectTime;
            this.totalTime = totalTime;
        }
    }

    private final Context context;
    private final String url;
    private boolean postRequest;
    private boolean jsonRequest;
    private String requestBody;

    public NetworkConnection(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void setPostRequest(boolean postRequest) {
        this.postRequest = postRequest;
    }

    public void setJsonRequest(boolean jsonRequest) {
        this.jsonRequest = jsonRequest;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public ConnectionResult execute() throws ConnectionException {
        HashMap<String, String> headers = new HashMap<String, String>();
        if (jsonRequest) {
            headers.put("Accept", "application/json");
        }
        // The body goes as is; https uses the platform's certificate and host checks.
        return HttpRequestUtil.executeRequest(context, url, postRequest ? Method.POST : Method.GET, null, headers,
                false, false, false, false, false, null, requestBody, true);
    }
}
