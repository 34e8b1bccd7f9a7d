package cn.uc.downloadlib.util;

import java.io.Closeable;
import java.io.IOException;
import java.util.regex.Pattern;

public final class NetUtils {
    private static final Pattern IPV4 = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private NetUtils() {
    }

    /** True for a literal IPv4 address or a (bracketed or bare) IPv6 address rather than a host name. */
    public static boolean isIpAddress(String host) {
        if (host == null || host.length() == 0) {
            return false;
        }
        return IPV4.matcher(host).matches() || host.indexOf(':') >= 0;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
