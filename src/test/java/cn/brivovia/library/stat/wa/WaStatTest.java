package cn.brivovia.library.stat.wa;

import static org.junit.Assert.assertTrue;

import cn.brivovia.library.stat.ActivityStat;

import com.alibaba.game.assistant.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.wa.base.wa.WaEntry;
import com.wa.base.wa.thread.WaThreads;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainApp.initWaLog sets WA up; the app's stats are posted to the WA server its settings name. */
@RunWith(RobolectricTestRunner.class)
public class WaStatTest {

    final StringBuffer received = new StringBuffer();

    /** A WA server on the machine the setting names (wa_server_url, or the backup when that port is taken). */
    HttpServer startWaServer() throws IOException {
        for (int id : new int[]{R.string.wa_server_url, R.string.wa_server_url1}) {
            URL url = new URL(RuntimeEnvironment.getApplication().getString(id));
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
                server.createContext(url.getPath(), new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        received.append(new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), "UTF-8"));
                        exchange.sendResponseHeaders(200, -1);
                        exchange.close();
                    }
                });
                server.start();
                return server;
            } catch (IOException taken) {
                // try the backup URL
            }
        }
        throw new IOException("no WA port free");
    }

    @Test
    public void statsAreCachedThenPostedToTheWaServer() throws Exception {
        WaThreads.awaitStartUpload();
        HttpServer server = startWaServer();
        try {
            ActivityStat.reportInstall(1, "com.example.game", 0);
            WaEntry.run(WaEntry.TYPE_3); // what StatSendThread runs every 30 s: flush, then upload
            for (int i = 0; i < 100 && received.indexOf("ActInstallGame") < 0; i++) {
                Thread.sleep(100);
            }
            String body = received.toString();
            assertTrue(body, body.contains("ev_ac=ActInstallGame"));
            assertTrue(body, body.contains("GameId=com.example.game"));
            assertTrue("the start's wakeup event goes too: " + body, body.contains("wakeup"));
        } finally {
            server.stop(0);
        }
    }
}
