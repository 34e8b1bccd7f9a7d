package cn.dallevan.log.stat;

import static org.junit.Assert.assertTrue;

import android.util.Base64;

import cn.dallevan.base.utils.persist.PersistStore;

import com.alibaba.game.assistant.AppStartTest;
import com.alibaba.game.assistant.GameSdkTest;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.BackendServer;

/** The SDK's stats (LogHelper → LogCollector → StatLogger) go to dallevan_log.db, then to log.collect.commonlog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatLoggerTest {

    static String lastLog(BackendServer server) throws Exception {
        List<BackendServer.Received> received = server.getReceived();
        for (int i = received.size() - 1; i >= 0; i--) {
            if ("log.collect.commonlog".equals(received.get(i).service)) {
                String data = received.get(i).request.getAsJsonObject("data")
                        .getAsJsonObject("dataStructure").get("data").getAsString();
                InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        }
        return null;
    }

    @Test
    public void initStatsAreStoredAndUploadedAndARefusedUploadKeepsThem() throws Exception {
        final BackendServer server = GameSdkTest.startBackend();
        final AtomicBoolean refuse = new AtomicBoolean(true);
        server.handle("log.collect.commonlog", new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) throws BackendServer.ServiceError {
                if (refuse.get()) {
                    throw new BackendServer.ServiceError(5000000, "busy");
                }
                return new JsonObject();
            }
        });
        try {
            AppStartTest.startMain();
            GameSdkTest.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return PersistStore.getOrDefault("ft_inited", false);
                }
            });
            StatLogger.flush();
            final long stored = StatLogger.getPersist().getCount();
            assertTrue("init stats are stored", stored > 0);

            final int requests = server.getReceived().size();
            StatLogger.upload(2);
            GameSdkTest.waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return server.getReceived().size() > requests && lastLog(server) != null;
                }
            });
            assertTrue("refused rows stay for the next try", StatLogger.getPersist().getCount() >= stored);

            refuse.set(false);
            StatLogger.upload(2);
            GameSdkTest.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return StatLogger.getPersist().getCount() < stored;
                }
            });
            assertTrue("uploaded rows are removed", StatLogger.getPersist().getCount() < stored);
            String log = lastLog(server);
            assertTrue(log, log.contains("ac_action=dallevan_stat`"));
            assertTrue(log, log.contains("bizId="));
        } finally {
            server.stop();
        }
    }
}
