package cn.uc.gamesdk.log;

import static org.junit.Assert.assertTrue;

import cn.melbenex.library.util.GzipUtil;

import com.alibaba.game.assistant.AppStartTest;
import com.alibaba.game.assistant.GameSdkTest;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.BackendServer;

/** The UC game SDK shell's logs (LogUploader → UploadClient) go to the backend as log.collect.sdklog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogUploaderTest {

    BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** What log.collect.sdklog received: each record's type, then its content. */
    List<String> sdkLogs() {
        List<String> logs = new ArrayList<String>();
        for (BackendServer.Received received : server.getReceived()) {
            if ("log.collect.sdklog".equals(received.service)) {
                JsonObject data = received.request.getAsJsonObject("data").getAsJsonObject("dataStructure");
                logs.add(data.get("dataType").getAsInt() + " " + GzipUtil.decompress(
                        Base64.getDecoder().decode(data.get("data").getAsString())));
            }
        }
        return logs;
    }

    static String kept(int type) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdklog/log_" + type + ".txt");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    static boolean has(List<String> logs, String prefix, String text) {
        for (String log : logs) {
            if (log.startsWith(prefix) && log.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shellInitLogsReachTheBackendAndARefusalKeepsThem() throws Exception {
        server = GameSdkTest.startBackend();
        GameSdkTest.acceptLogin(server, "tk-1", "u-1");
        // at the first start the shell logs before the game SDK's backend client is set up, and keeps them
        GameSdkTest.startLoggedIn();

        // opened again: the shell's init logs (a stat record, the loader's error line) are sent
        AppStartTest.startMain();
        GameSdkTest.waitFor(() -> has(sdkLogs(), "32 ", "\"sdk_init\"") && has(sdkLogs(), "0 ", "\"level\":\"2\""));
        assertTrue(String.valueOf(sdkLogs()), has(sdkLogs(), "32 ", "\"name\":\"sdk_init\"")
                && has(sdkLogs(), "0 ", "\"level\":\"2\""));

        server.handle("log.collect.sdklog", request -> {
            throw new BackendServer.ServiceError(5000000, "busy");
        });
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdklog/log_32.txt").delete();
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdklog/log_0.txt").delete();
        AppStartTest.startMain();
        GameSdkTest.waitFor(() -> kept(32).contains("sdk_init") && kept(0).contains("\"level\":\"2\""));
        assertTrue(kept(32), kept(32).contains("\"name\":\"sdk_init\""));
        assertTrue(kept(0), kept(0).contains("\"level\":\"2\""));
    }
}
