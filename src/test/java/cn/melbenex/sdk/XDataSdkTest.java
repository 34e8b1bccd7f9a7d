package cn.melbenex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.melbenex.sdk.aclog.AcLogFacade;
import cn.melbenex.sdk.crypto.KeyHolder;
import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.export.XDataException;
import cn.melbenex.sdk.export.XDataInitListener;
import cn.melbenex.sdk.export.XDataSdk;
import cn.melbenex.sdk.remote.CollectResponse;
import cn.melbenex.sdk.remote.RemoteObject;
import cn.melbenex.sdk.remote.RemoteObjectRegistry;
import cn.melbenex.sdk.remote.RemoteServices;
import cn.melbenex.sdk.remote.RequestParams;
import cn.melbenex.sdk.url.ServerUrl;
import cn.melbenex.sdk.utils.AppContext;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class XDataSdkTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        KeyHolder.getInstance().setKey(1, keys.getPublic().getEncoded());
        server = new BackendServer(keys.getPrivate());
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CollectResponse fetch(String service) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<CollectResponse> answer = new AtomicReference<>();
        RemoteObject.<CollectResponse>create(service, CollectResponse.class, new RequestParams())
                .fetchAsync(new RemoteObject.ResultCallback<CollectResponse>() {
                    @Override
                    public void onResult(CollectResponse result) {
                        answer.set(result);
                        done.countDown();
                    }
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return answer.get();
    }

    @Test
    public void remoteCallReachesTheBackendAndItsAnswerIsParsed() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        RemoteObjectRegistry.getInstance().register(RemoteServices.class);
        ServerUrl.setUrl(server.getUrl());
        server.handle(RemoteServices.LOG_COLLECT, new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) throws BackendServer.ServiceError {
                throw new BackendServer.ServiceError(4001001, "refused");
            }
        });

        CollectResponse refused = fetch(RemoteServices.LOG_COLLECT);
        assertFalse(refused.isSuccess());
        assertEquals(4001001, refused.getCode());
        assertEquals(RemoteServices.LOG_COLLECT, server.getReceived().get(0).service);
    }

    @Test
    public void committedEventIsUploadedToTheBackend() throws Exception {
        InitParam param = new InitParam();
        param.context = RuntimeEnvironment.getApplication();
        param.apiServer = server.getUrl();
        param.gameId = "1001";
        final CountDownLatch started = new CountDownLatch(1);
        XDataSdk.getInstance().onCreate(param, new XDataInitListener() {
            @Override
            public void onSuccess() {
                started.countDown();
            }

            @Override
            public void onFailed(XDataException e) {
            }
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));

        XDataSdk.getInstance().commitEvent("sdk.startup", Collections.singletonMap("step", "1"));
        AcLogFacade.flush();
        Thread.sleep(20); // only rows stored before now are fetched
        AcLogFacade.uploadAsync(1); // sends priority 1, that of ordinary events

        List<JsonObject> records = server.getLogRecords();
        for (int i = 0; i < 200 && records.isEmpty(); i++) {
            Thread.sleep(100);
            records = server.getLogRecords();
        }
        assertEquals(1, records.size());
        assertEquals("sdk.startup", records.get(0).get("event").getAsString());
        assertEquals("1", records.get(0).getAsJsonObject("params").get("step").getAsString());
        XDataSdk.getInstance().onDestroy();
    }
}
