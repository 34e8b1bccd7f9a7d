package cn.uc.downloadlib.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records the listener calls; done counts down on completion or error. */
    static class Recorder implements DownloadTask.Listener {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicInteger error = new AtomicInteger();
        volatile long progress;

        public void onReceiveFileLength(int taskId, long fileLength) {
        }

        public void onProgress(int taskId, long downloadedLength, long fileLength) {
            progress = downloadedLength;
        }

        public void onComplete(int taskId, File file) {
            done.countDown();
        }

        public void onError(int taskId, int errorCode, int responseCode, String message) {
            error.set(errorCode);
            done.countDown();
        }
    }

    @Test
    public void fileIsDownloadedAndAWrongContentTypeIsRefused() throws Exception {
        final byte[] apk = new byte[300 * 1024];
        new Random(7).nextBytes(apk);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                boolean page = exchange.getRequestURI().getPath().endsWith(".html");
                byte[] body = page ? "<html></html>".getBytes("UTF-8") : apk;
                exchange.getResponseHeaders().add("Content-Type", page ? "text/html" : "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            File target = new File(folder.getRoot(), "game.apk");
            Recorder ok = new Recorder();
            new DownloadTask(1, base + "/game.apk", target, ok).start();
            assertTrue(ok.done.await(20, TimeUnit.SECONDS));
            assertEquals(0, ok.error.get());
            assertEquals(apk.length, ok.progress);
            assertArrayEquals(apk, Files.readAllBytes(target.toPath()));

            Recorder refused = new Recorder();
            new DownloadTask(2, base + "/page.html", new File(folder.getRoot(), "page.apk"), refused).start();
            assertTrue(refused.done.await(20, TimeUnit.SECONDS));
            assertEquals(302, refused.error.get());
        } finally {
            server.stop(0);
        }
    }
}
