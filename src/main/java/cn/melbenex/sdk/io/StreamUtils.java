/*
 * Small helpers to open file streams and to read, write and close them. The read and write helpers
 * log errors and report them as null or false instead of throwing.
 */
package cn.melbenex.sdk.io;

import cn.melbenex.library.log.Logger;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    private static Logger LOGGER = Logger.getLogger(StreamUtils.class.getName());

    public static InputStream openInputStream(String file) throws Exception {
        return new FileInputStream(file);
    }

    public static OutputStream openOutputStream(String file,boolean append) throws Exception {
        return new FileOutputStream(file,append);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LOGGER.error(e);
            }
        }
    }

    public static byte[] readAvailable(InputStream input) {
        byte[] ret = null;
        if (input != null) {
            try {
                // Reads once into a buffer sized by available(), so the result holds only what the
                // stream reports as available; an empty stream reads zero bytes and returns null.
                byte[] buffer = new byte[input.available()];
                int readLen = input.read(buffer);
                if (readLen > 0) {
                    ret = buffer;
                }
            } catch (Exception e) {
                LOGGER.error(e);
            }
        }
        return ret;
    }
    
    /**
     * The stream is closed whether or not reading succeeded.
     */
    public static byte[] readAndClose(InputStream input){
        byte[] r = readAvailable(input);
        StreamUtils.closeQuietly(input);
        return r;
    }

    public static boolean writeBytes(byte[] raw, OutputStream out) {
        boolean success = false;
        // Null or empty input writes nothing and returns false.
        if (raw != null && raw.length != 0) {
            try {
                out.write(raw);
                success = true;
            } catch (Exception e) {
                LOGGER.error(e);
            }
        }
        return success;
    }
    
    public static boolean writeAndClose(byte[] raw, OutputStream out) {
        boolean success = writeBytes(raw, out);
        // Closes even when the write failed; a close error is only logged.
        closeQuietly(out);
        return success;
    }


}
