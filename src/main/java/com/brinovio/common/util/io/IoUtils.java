package com.brinovio.common.util.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public final class IoUtils {
    private static final int BUFFER_SIZE = 4096;

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void closeSilently(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    // Reads exactly size bytes; a stream that ends earlier is an error.
    public static byte[] toByteArray(InputStream in, long size) throws IOException {
        if (size > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Size cannot be greater than Integer max value: " + size);
        }
        byte[] data = new byte[(int) size];
        int offset = 0;
        int read;
        while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
            offset += read;
        }
        if (offset != data.length) {
            throw new IOException("Unexpected read size. current: " + offset + ", expected: " + size);
        }
        return data;
    }

    public static String toString(InputStream in, String charsetName) throws IOException {
        return new String(toByteArray(in), charsetName);
    }

    public static void write(String data, OutputStream out, Charset encoding) throws IOException {
        out.write(data.getBytes(encoding));
    }
}
