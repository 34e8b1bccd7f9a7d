// Stand-in for the SDK's backend server (a game server that can't be had here): a small HTTP
// server on 127.0.0.1 that takes the SDK's encrypted request envelope, answers each service with
// a handler, and keeps what it received for inspection. It holds the RSA private key that matches
// the public key a run or test gives the client; no key is built in.
package standin.backend;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    public static final int SUCCESS = 2000000;
    public static final int SERVICE_NOT_FOUND = 5004004;
    public static final int BAD_REQUEST = 4000000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Answers one service: returns the "data" object, or throws ServiceError for a failure code. */
    public interface Service {
        JsonObject handle(JsonObject request) throws ServiceError;
    }

    public static class ServiceError extends Exception {
        final int code;

        final JsonObject data;

        public ServiceError(int code, String message) {
            this(code, message, null);
        }

        /** A failure that carries "data" too (read by the client as the failure's extra). */
        public ServiceError(int code, String message, JsonObject data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** One request as the server decoded it. */
    public static class Received {
        public final String service;
        public final JsonObject request;

        Received(String service, JsonObject request) {
            this.service = service;
            this.request = request;
        }
    }

    private final PrivateKey privateKey;
    private final Map<String, Service> services = new ConcurrentHashMap<String, Service>();
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private final List<JsonObject> logRecords = Collections.synchronizedList(new ArrayList<JsonObject>());
    private HttpServer server;

    public BackendServer(PrivateKey privateKey) {
        this.privateKey = privateKey;
        Service collect = new Service() {
            @Override
            public JsonObject handle(JsonObject request) {
                return new JsonObject();
            }
        };
        services.put("log.collect.agasdklog", new Service() {
            @Override
            public JsonObject handle(JsonObject request) throws ServiceError {
                return collectLogRecords(request);
            }
        });
        services.put("log.collect.commonlog", collect);
        services.put("log.collect.sdklog", collect);
    }

    public BackendServer handle(String service, Service handler) {
        services.put(service, handler);
        return this;
    }

    public void start() throws IOException {
        start(0);
    }

    /** Listens on 127.0.0.1 at this port (0: a free one). */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The base URL; the service name follows it as the last path segment. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<Received> getReceived() {
        synchronized (received) {
            return new ArrayList<Received>(received);
        }
    }

    /** The event records log.collect.agasdklog has taken, oldest first. */
    public List<JsonObject> getLogRecords() {
        synchronized (logRecords) {
            return new ArrayList<JsonObject>(logRecords);
        }
    }

    /**
     * log.collect.agasdklog: data.dataStructure is {data: Base64 of the gzipped records joined with
     * '`', count, type}. Keeps each record and answers how many it took.
     */
    private JsonObject collectLogRecords(JsonObject request) throws ServiceError {
        JsonObject structure = request.getAsJsonObject("data").getAsJsonObject("dataStructure");
        if (structure == null) {
            throw new ServiceError(BAD_REQUEST, "no dataStructure");
        }
        String text;
        try {
            byte[] zipped = Base64.decode(structure.get("data").getAsString(), Base64.DEFAULT);
            text = new String(read(new GZIPInputStream(new ByteArrayInputStream(zipped))), UTF8);
        } catch (IOException e) {
            throw new ServiceError(BAD_REQUEST, "bad data: " + e.getMessage());
        }
        int count = 0;
        for (String record : text.split("`")) {
            logRecords.add(JsonParser.parseString(record).getAsJsonObject());
            count++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        return data;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String service = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        try {
            JsonObject envelope = JsonParser.parseString(new String(read(exchange.getRequestBody()), UTF8)).getAsJsonObject();
            byte[] key = unwrap(envelope.get("k").getAsString());
            byte[] iv = unwrap(envelope.get("i").getAsString());
            byte[] plain = aes(Cipher.DECRYPT_MODE, Base64.decode(envelope.get("d").getAsString(), Base64.DEFAULT), key, iv);
            // A gzipped request (df gz_ra) gets a gzipped answer.
            boolean gzipped = plain.length > 1 && (plain[0] & 0xff) == 0x1f && (plain[1] & 0xff) == 0x8b;
            if (gzipped) {
                plain = read(new GZIPInputStream(new ByteArrayInputStream(plain)));
            }
            JsonObject request = JsonParser.parseString(new String(plain, UTF8)).getAsJsonObject();
            received.add(new Received(service, request));

            JsonObject state = new JsonObject();
            JsonObject response = new JsonObject();
            Service handler = services.get(service);
            try {
                if (handler == null) {
                    throw new ServiceError(SERVICE_NOT_FOUND, "service not found: " + service);
                }
                response.add("data", handler.handle(request));
                state.addProperty("code", SUCCESS);
                state.addProperty("msg", "ok");
            } catch (ServiceError e) {
                if (e.data != null) {
                    response.add("data", e.data);
                }
                state.addProperty("code", e.code);
                state.addProperty("msg", e.getMessage());
            }
            response.add("state", state);
            JsonObject out = new JsonObject();
            out.addProperty("c", 1);
            byte[] answer = response.toString().getBytes(UTF8);
            if (gzipped) {
                answer = gzip(answer);
            }
            out.addProperty("d", Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, answer, key, iv), Base64.NO_WRAP));
            body = out.toString().getBytes(UTF8);
            exchange.sendResponseHeaders(200, body.length);
        } catch (Exception e) {
            body = ("{\"c\":0,\"e\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(UTF8);
            exchange.sendResponseHeaders(400, body.length);
        }
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private byte[] unwrap(String wrapped) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(Base64.decode(wrapped, Base64.DEFAULT));
    }

    private static byte[] aes(int mode, byte[] data, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(data);
        out.close();
        return bytes.toByteArray();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
