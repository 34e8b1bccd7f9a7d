package cn.dallevan.xdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.dallevan.base.utils.persist.PersistStore;
import cn.melbenex.sdk.aclog.AcLogFacade;

import com.alibaba.game.assistant.AppStartTest;
import com.alibaba.game.assistant.GameSdkTest;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.BackendServer;

/** The data SDK starts with the game SDK and uploads its events to log.collect.agasdklog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XDataFacadeTest {

    static JsonObject record(BackendServer server, String event) {
        for (JsonObject record : server.getLogRecords()) {
            if (event.equals(record.get("event").getAsString())) {
                return record;
            }
        }
        return null;
    }

    @Test
    public void sdkStartupEventReachesTheLogServiceWithTheGameId() throws Exception {
        final BackendServer server = GameSdkTest.startBackend();
        try {
            AppStartTest.startMain();
            GameSdkTest.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return AcLogFacade.isInitialized() && PersistStore.getOrDefault("ft_inited", false);
                }
            });
            GameSdkTest.waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    // what the heartbeat does every beat: store the cache, send what is pending
                    AcLogFacade.flush();
                    Thread.sleep(5);
                    AcLogFacade.uploadAsync(1);
                    return record(server, "sdk.startup.success") != null;
                }
            });
            JsonObject record = record(server, "sdk.startup.success");
            assertNotNull(String.valueOf(server.getLogRecords()), record);
            assertEquals("1", record.get("appId").getAsString());
        } finally {
            server.stop();
        }
    }
}
