package cn.dallevan.base.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.security.CryptoProvider;
import cn.dallevan.base.security.EncryptSpec;
import cn.dallevan.base.security.KeyEncoder;
import cn.dallevan.base.security.KeyRegistry;
import cn.dallevan.base.utils.AppContextHelper;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteObjectTest {

    static String baseUrl;

    /** Service names bound to their request class, as the SDK declares them. */
    public static class Names {
        @RemoteRequestKey(clasz = EnvelopeRequest.class)
        public static final String ECHO = "test.echo";
        @RemoteRequestKey(clasz = EnvelopeRequest.class)
        public static final String REFUSE = "test.refuse";
    }

    /** The request envelope {v,k,i,d}: the JSON body AES-encrypted with a fresh key and iv, both RSA-wrapped. */
    public static class EnvelopeRequest extends RemoteRequest {
        private SDKParams params;
        private EncryptSpec spec;

        @Override
        public void init(SDKParams params) {
            this.params = params;
        }

        @Override
        public String getURL(String service) {
            return baseUrl + service;
        }

        @Override
        public RequestBody getBody() {
            try {
                CryptoProvider.ParamBuilder keys = CryptoProvider.getInstance().createParams();
                spec = new EncryptSpec(keys.getKey(), keys.getIv());
                JsonObject data = new JsonObject();
                data.addProperty("name", params.get("name", ""));
                JsonObject body = new JsonObject();
                body.add("data", data);
                byte[] plain = body.toString().getBytes(Charset.forName("UTF-8"));
                JsonObject envelope = new JsonObject();
                envelope.addProperty("v", KeyRegistry.getInstance().getKeyId());
                envelope.addProperty("k", KeyEncoder.getInstance().encode(spec.getKey()));
                envelope.addProperty("i", KeyEncoder.getInstance().encode(spec.getIv()));
                envelope.addProperty("d", Base64.encodeToString(
                        CryptoProvider.getInstance().encrypt(plain, spec.getKey(), spec.getIv()), Base64.NO_WRAP));
                return RequestBody.create(MediaType.parse("application/json"), envelope.toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public EncryptSpec getEncryptSpec() {
            return spec;
        }
    }

    public static class EchoResponse extends RemoteResponse {
        String echo;

        @Override
        protected boolean parse(JsonObject data) {
            echo = data.get("echo").getAsString();
            return true;
        }
    }

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        KeyRegistry.getInstance().setKey(7, keys.getPublic().getEncoded());
        server = new BackendServer(keys.getPrivate())
                .handle(Names.ECHO, new BackendServer.Service() {
                    @Override
                    public JsonObject handle(JsonObject request) {
                        JsonObject data = new JsonObject();
                        data.addProperty("echo", "hello " + request.getAsJsonObject("data").get("name").getAsString());
                        return data;
                    }
                })
                .handle(Names.REFUSE, new BackendServer.Service() {
                    @Override
                    public JsonObject handle(JsonObject request) throws BackendServer.ServiceError {
                        throw new BackendServer.ServiceError(4001001, "refused");
                    }
                });
        server.start();
        baseUrl = server.getUrl();
        AppContextHelper.setAppContext(RuntimeEnvironment.getApplication());
        RemoteManager.getInstance().init(new RemoteManager.RemoteConfig.ConfigBuilder(RuntimeEnvironment.getApplication())
                .setDnsClass(Names.class).build());
    }

    @After
    public void tearDown() {
        server.stop();
        RemoteManager.getInstance().destroy();
    }

    private EchoResponse call(String service) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<EchoResponse> answer = new AtomicReference<>();
        RemoteObject.<EchoResponse>create(service, EchoResponse.class, new SDKParams("name", "ft"))
                .getAsync(new RemoteObject.GetCallback<EchoResponse>() {
                    @Override
                    public void done(EchoResponse response) {
                        answer.set(response);
                        done.countDown();
                    }
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return answer.get();
    }

    @Test
    public void callReachesTheBackendAndItsAnswerIsParsed() throws Exception {
        EchoResponse ok = call(Names.ECHO);
        assertTrue(ok.success());
        assertEquals("hello ft", ok.echo);
        assertEquals(Names.ECHO, server.getReceived().get(0).service);

        EchoResponse refused = call(Names.REFUSE);
        assertFalse(refused.success());
        assertEquals(4001001, refused.stateCode());
        assertEquals("refused", refused.message());

        server.stop();
        assertEquals(RemoteResponse.CODE_NETWORK, call(Names.ECHO).stateCode());
    }
}
