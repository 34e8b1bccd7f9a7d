/*
 * Copies asset trees and single assets to the file system, copies and reads plain files, clears
 * directories and reads big-endian integers, using java.io streams with small fixed buffers. Asset
 * copying recurses: copyAssetsDir lists a directory, creates the target and calls copyAssetFile or
 * itself for each entry. copyAssetFile and copyFile stream through copyStream or copyStreamQuietly
 * and close both streams with closeQuietly. Most methods report failure with a false or null
 * result; prepareFile and copyFile throw IOException instead.
 */
package cn.brivovia.library.util;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作工具类
 */
public class FileUtils {

    /**
     * A null argument is ignored and a failing close is only printed, so callers can use this in
     * finally blocks without a nested try.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Returns true only if the target directory exists or was created and every entry copied; a
     * failing entry clears the result but the loop still copies the rest.
     */
    public static boolean copyAssetsDir(AssetManager assets, String path, String name) {
        boolean result = true;

        try {
            String[] files = assets.list(path);
            File file = new File(name);
            if (file.mkdirs() || file.exists()) {
                for (String s : files) {
                    String item = s;
                    // 带扩展名的视为文件，否则视为目录递归复制
                    if (item.contains(".")) {
                        // The &= keeps a single false sticky. Example: entry results true, false,
                        // true give false.
                        result &= copyAssetFile(assets, path + File.separator + item, name + File.separator + item);
                    } else {
                        result &= copyAssetsDir(assets, path + File.separator + item, name + File.separator + item);
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public static boolean copyAssetFile(AssetManager assets, String asset, String dest) {
        boolean result = true;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = assets.open(asset);
            // createNewFile returns false when dest already exists, so an existing file is not
            // overwritten and counts as a failure; the parent directory must already exist.
            if (new File(dest).createNewFile()) {
                out = new FileOutputStream(dest);
                copyStream(in, out);
                out.flush();
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
        return result;
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Deletes everything inside dir depth first, but not dir itself. Returns false for null, a
     * non-directory or an empty directory, and false if any child could not be deleted.
     */
    public static boolean deleteContents(File dir) {

        boolean res = false;
        if (dir != null && dir.isDirectory()) {
            String[] files = dir.list();
            if (files != null && files.length > 0) {
                res = true;
            }
            if (res) {
                for (String file : files) {
                    File child = new File(dir, file);
                    if (child.isDirectory()) {
                        // Subdirectories are emptied first because File.delete cannot remove a
                        // non-empty directory.
                        deleteContents(child);
                    }
                    res &= child.delete();
                }
            }
        }
        return res;
    }

    /**
     * Neither stream is closed here; the caller owns them. Returns false on the first IOException,
     * after some bytes may already have been written.
     */
    public static boolean copyStreamQuietly(InputStream in, OutputStream out) {
        try {
            final byte[] sBuffer = new byte[4196];
            int nRead;
            while ((nRead = in.read(sBuffer)) != -1) {
                out.write(sBuffer, 0, nRead);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Big-endian: the byte at pos is the most significant. Example: bytes 00 00 01 02 give 258.
     * pos + 3 must lie inside the array or an ArrayIndexOutOfBoundsException is thrown; a first
     * byte of 0x80 or higher gives a negative int.
     */
    public static int readInt32(byte[] _buffer, int pos) {
        return ((_buffer[pos] & 0xFF) << 24)
                | ((_buffer[pos + 1] & 0xFF) << 16)
                | ((_buffer[pos + 2] & 0xFF) << 8)
                | ((_buffer[pos + 3] & 0xFF) << 0);
    }

    /**
     * Creates the parent folders and an empty file at path, replacing an existing one.
     */
    public static void prepareFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // Order matters: the parent must exist before createNewFile can succeed, and an existing
        // file is deleted first because createNewFile returns false when the file is already
        // there.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot replace " + path);
        }
        if (!file.createNewFile()) {
            throw new IOException("cannot create " + path);
        }
    }

    /**
     * FileOutputStream creates or truncates destPath; its parent directory is not created here.
     */
    public static void copyFile(String srcPath, String destPath) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(destPath);
            if (!copyStreamQuietly(in, out)) {
                throw new IOException("copy failed: " + srcPath);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Returns null when the file cannot be read.
     */
    public static String readFileAsString(String path, String charset) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!copyStreamQuietly(in, out)) {
                return null;
            }
            // An unknown charset throws UnsupportedEncodingException, which is an IOException, so
            // it also yields null.
            return out.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }
}
