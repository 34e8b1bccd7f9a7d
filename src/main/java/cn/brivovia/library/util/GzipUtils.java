/*
 * Compresses strings and byte arrays into gzip format and expands them back, entirely in memory
 * with ByteArray streams and java.util.zip. The string helpers wrap compress or their own read
 * loop, return null for null or empty input and swallow IOException. compress and decompress let
 * IOException reach the caller.
 */
package cn.brivovia.library.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 字符串的gzip压缩
 */
public class GzipUtils {

    private static final boolean DEBUG = false;
    /**
     * Shared by every instance through the getter and setter; the static methods take their
     * charset as an argument or use the platform default.
     */
    private static String charset = "utf-8";

    public String getCharset() {
        return charset;
    }

    public void setCharset(String theCharset) {
        charset = theCharset;
    }

    public static byte[] compressString(String s) {
        byte[] rtn = null;
        if (!TextUtils.isEmpty(s)) {
            try {
                // String.getBytes() with no argument uses the platform default charset, so
                // decompressToString is the matching reverse.
                rtn = compress(s.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rtn;
    }

    public static byte[] compressStringWithCharset(String s, String charset) {
        // Null and "" return null; an unsupported charset name raises an IOException and also
        // gives null.
        byte[] rtn = null;
        if (!TextUtils.isEmpty(s)) {
            try {
                rtn = compress(s.getBytes(charset));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rtn;
    }

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // The gzip stream must be closed before toByteArray so the deflater finishes and
            // writes the gzip trailer; without that the bytes would be truncated. The second close
            // in finally has no further effect.
            gzip.close();
            out.close();
            return out.toByteArray();
        } finally {
            if (gzip != null) {
                gzip.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    public static String decompressToString(byte[] bytes) {
        String rtn = null;
        if (bytes != null && bytes.length != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            GZIPInputStream ungzip = null;
            try {
                ungzip = new GZIPInputStream(in);
                byte[] buffer = new byte[256];
                int n;
                // read returns -1 at the end of the stream, which ends the loop; a read of 0 bytes
                // keeps it going.
                while ((n = ungzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // 解压出错时返回已解出的部分
            } finally {
                closeQuietly(ungzip);
            }
            // Uses the platform default charset, pairing with compressString.
            rtn = out.toString();
        }
        return rtn;
    }

    public static String decompressToStringWithCharset(byte[] bytes, String charset) {
        String rtn = null;
        if (bytes != null && bytes.length != 0) {
            ByteArrayOutputStream out = null;
            ByteArrayInputStream in = null;
            GZIPInputStream ungzip = null;
            try {
                out = new ByteArrayOutputStream();
                in = new ByteArrayInputStream(bytes);
                ungzip = new GZIPInputStream(in);
                byte[] buffer = new byte[256];
                int n;
                while ((n = ungzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
                // Decoding happens inside the try, so a bad charset or corrupt data gives null
                // rather than partial text.
                rtn = out.toString(charset);
            } catch (IOException e) {
                rtn = null;
            } finally {
                closeQuietly(ungzip);
            }
        }
        return rtn;
    }

    /**
     * Unlike the string helpers, null or corrupt input reaches the caller as an exception.
     */
    public static byte[] decompress(byte[] bytes) throws IOException {
        ByteArrayInputStream in = null;
        ByteArrayOutputStream out = null;
        GZIPInputStream ungzip = null;
        byte[] buffer = new byte[8192];
        int n;
        try {
            in = new ByteArrayInputStream(bytes);
            out = new ByteArrayOutputStream();
            ungzip = new GZIPInputStream(in);

            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            if (ungzip != null) {
                ungzip.close();
            }

            if (out != null) {
                out.close();
            }
        }
        return out.toByteArray();
    }

    private static void closeQuietly(GZIPInputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
