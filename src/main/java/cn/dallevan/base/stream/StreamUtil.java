package cn.dallevan.base.stream;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

    /**
     * Null-safe; a failure while closing is only printed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the stream to its end and closes it. Returns null when the stream is null or reading
     * fails.
     */
    public static byte[] readAndClose(InputStream input) {
        if (input == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            return output.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(input);
        }
    }

    /**
     * Writes all bytes and closes the stream. Returns false when either is null or writing fails.
     */
    public static boolean writeAndClose(byte[] data, OutputStream output) {
        if (output == null) {
            return false;
        }
        try {
            if (data == null) {
                return false;
            }
            output.write(data);
            output.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(output);
        }
    }
}
