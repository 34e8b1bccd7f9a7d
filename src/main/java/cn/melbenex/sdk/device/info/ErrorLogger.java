package cn.melbenex.sdk.device.info;

import cn.melbenex.library.log.Logger;

/**
 * Logs a failure met while collecting device, app or account info; collection goes on.
 */
public class ErrorLogger {

    private static final Logger LOG = Logger.getLogger(ErrorLogger.class.getName());

    public static void log(String tag, String message) {
        LOG.warn("[" + tag + "] " + message);
    }
}
