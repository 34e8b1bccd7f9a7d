package cn.uc.downloadlib.util;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public final class ConnectionFactory {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private ConnectionFactory() {
    }

    public static URLConnection openConnection(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        return connection;
    }
}
