package cn.dallevan.base.utils;

import cn.dallevan.base.stream.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {

    /**
     * GZIP-compresses the bytes; null when compressing fails.
     */
    public static byte[] gzip(byte[] data) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(output);
            gzip.write(data);
            gzip.finish();
            return output.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtil.close(gzip);
        }
    }
}
