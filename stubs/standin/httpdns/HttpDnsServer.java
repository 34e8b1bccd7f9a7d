// Stand-in for the HTTPDNS server the SDK's HttpDNS client asks (an outside service that can't be
// had): a small HTTP server on 127.0.0.1 (ephemeral port). POST /v1/d with the form "dn=h1,h2&..."
// answers {"res":[{"dn","ttl","ips"}]} for each host from the table a run or test fills
// (answer(host, ttl, ips...)); hosts it does not know come back with no IPs. /v1/r (error
// reports) is taken and answered {}. It keeps the host lists it was asked for.
package standin.httpdns;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsServer {

    private final Map<String, JSONObject> table = new ConcurrentHashMap<String, JSONObject>();
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    public HttpDnsServer answer(String host, int ttlSeconds, String... ips) throws JSONException {
        JSONObject record = new JSONObject();
        record.put("dn", host);
        record.put("ttl", String.valueOf(ttlSeconds));
        record.put("ips", new JSONArray(java.util.Arrays.asList(ips)));
        table.put(host, record);
        return this;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                try {
                    body = answer(exchange.getRequestURI().getPath(), read(exchange.getRequestBody())).getBytes("UTF-8");
                } catch (JSONException e) {
                    body = new byte[0];
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** host:port, as the client's host option takes it. */
    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The host lists of the /v1/d requests, oldest first. */
    public List<String> getAsked() {
        synchronized (asked) {
            return new ArrayList<String>(asked);
        }
    }

    private String answer(String path, String form) throws JSONException, IOException {
        if (!path.endsWith("/v1/d")) {
            return "{}";
        }
        String hosts = "";
        for (String pair : form.split("&")) {
            if (pair.startsWith("dn=")) {
                hosts = URLDecoder.decode(pair.substring(3), "UTF-8");
            }
        }
        asked.add(hosts);
        JSONArray res = new JSONArray();
        for (String host : hosts.split(",")) {
            JSONObject record = table.get(host);
            if (record == null) {
                record = new JSONObject().put("dn", host).put("ttl", "0").put("ips", new JSONArray());
            }
            res.put(record);
        }
        return new JSONObject().put("res", res).toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
