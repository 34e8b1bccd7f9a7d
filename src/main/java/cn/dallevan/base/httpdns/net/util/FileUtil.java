package cn.dallevan.base.httpdns.net.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;

/**
 * Small UTF-8 text files.
 */
public class FileUtil {

    private static final String TAG = "httpdns";

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Null when the file cannot be read.
     */
    public static String read(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            HttpLogger.warn(TAG, "read %s failed: %s", path, e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean write(String path, String content) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            HttpLogger.warn(TAG, "write %s failed: %s", path, e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Creates the file and its missing parent folders.
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            HttpLogger.warn(TAG, "create %s failed: %s", path, e.getMessage());
            return false;
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
