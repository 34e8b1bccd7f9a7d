/*
 * Converts between strings or byte arrays and gzip-compressed byte arrays in memory, using
 * ByteArray streams wrapped by the java.util.zip gzip streams. The string compress overloads
 * encode the text and delegate to compress(byte[]). They turn empty input into null and turn a
 * caught IOException into a null result. The two decompress overloads read the gzip stream in
 * 256-byte chunks and decode the collected bytes into a String. decompressToBytes reads in
 * 8192-byte chunks, returns raw bytes and lets IOException propagate. The charset field is static,
 * so its accessors share one value across all instances.
 */
package cn.melbenex.library.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    private static final boolean DEBUG = false;

    /**
     * Static, so setCharset called on any instance changes what getCharset returns on every
     * instance.
     */
    private static String charset = "utf-8";

    /**
     * 获取默认的字符编码
     *
     * @return 返回默认的字符编码
     */
    public String getCharset() {
        return charset;
    }

    /**
     * 设置默认字符编码
     *
     * @param charset 设置的字符编码
     */
    public void setCharset(String charset) {
        GzipUtil.charset = charset;
    }

    /**
     * gzip压缩
     *
     * @param string 需要压缩的字符串
     * @return 压缩后的byte[]
     */
    public static byte[] compress(String string) {
        byte[] bt = null;
        // TextUtils.isEmpty treats both null and "" as empty, so either input returns null rather
        // than an empty gzip stream.
        if (!TextUtils.isEmpty(string)) {
            try {
                // getBytes() without an argument encodes with the platform default charset, not
                // with the charset field.
                bt = compress(string.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bt;
    }

    /**
     * gzip压缩
     *
     * @param string 需要压缩的字符串
     * @param charsetName 字符编码
     * @return 压缩后的byte[]
     */
    public static byte[] compress(String string, String charsetName) {
        byte[] bt = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                // An unknown charsetName raises UnsupportedEncodingException, which is an
                // IOException subclass, so it is caught here and the method returns null.
                bt = compress(string.getBytes(charsetName));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bt;
    }

    /**
     * gzip压缩
     *
     * @param bt 需要压缩的byte[]
     * @return 返回压缩后的byte[]数据
     */
    public static byte[] compress(byte[] bt) throws IOException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        GZIPOutputStream out = null;
        try {
            out = new GZIPOutputStream(byteOut);
            //将需要压缩的数据byte[]放入到流中
            out.write(bt);
            // The gzip stream must be closed before toByteArray, because close writes the
            // remaining deflated data and the gzip trailer; reading the buffer earlier would give
            // a truncated stream. A null bt throws NullPointerException from write before this
            // point.
            out.close();
            byteOut.close();
            //返回压缩后的byte[]数据
            return byteOut.toByteArray();
        } finally {
            if (out != null) {
                out.close();
            }
            if (byteOut != null) {
                byteOut.close();
            }
        }
    }

    /**
     * gzip解压缩
     *
     * @param bt 需要解压缩的字节数组
     * @return 返回解压缩后的String
     */
    public static String decompress(byte[] bt) {
        //返回GZIP解压的字符
        String decompressed = null;
        // Null or zero-length input returns null without creating a gzip stream.
        if (bt != null && bt.length != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(bt);
            GZIPInputStream gunzip = null;
            try {
                //使用默认缓冲区大小创建新的输入流
                gunzip = new GZIPInputStream(in);
                //定义缓冲区
                byte[] buffer = new byte[256];
                int n;
                //读取数据
                //当读不到字节时，返回-1
                while ((n = gunzip.read(buffer)) >= 0) {
                    //将读取的字节写入到ByteArrayOutputStream中
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                //解压失败时返回已读取的部分
            } finally {
                closeQuietly(gunzip);
            }
            // Sits outside the try, so it also runs after a caught IOException. toString() with no
            // argument decodes with the platform default charset.
            decompressed = out.toString();
        }
        //返回解压后的字符
        return decompressed;
    }

    /**
     * gzip解压缩
     *
     * @param bt 需要解压缩的字节数组
     * @param charsetName 解压后的字符串转换编码
     * @return 返回解压缩后的String
     */
    public static String decompress(byte[] bt, String charsetName) {
        //返回GZIP解压的字符
        String decompressed = null;
        if (bt != null && bt.length != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(bt);
            GZIPInputStream gunzip = null;
            try {
                //使用默认缓冲区大小创建新的输入流
                gunzip = new GZIPInputStream(in);
                //定义缓冲区
                byte[] buffer = new byte[256];
                int n;
                //读取数据
                //当读不到字节时，返回-1
                while ((n = gunzip.read(buffer)) >= 0) {
                    //将读取的字节写入到ByteArrayOutputStream中
                    out.write(buffer, 0, n);
                }
                // Unlike the one-argument version, decoding happens inside the try. An unsupported
                // charsetName therefore also ends in the catch, and the method returns null rather
                // than partial text.
                decompressed = out.toString(charsetName);
            } catch (IOException e) {
                //解压失败时返回null
            } finally {
                closeQuietly(gunzip);
            }
        }
        //返回解压后的字符
        return decompressed;
    }

    /**
     * gzip解压缩
     *
     * @param input gzip解压输入参数
     * @return 返回解压后的byte[]
     * @throws IOException 解压异常
     */
    private static void closeQuietly(GZIPInputStream stream) {
        // Shared by both decompress overloads so that an exception from close cannot replace their
        // result.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Unlike the decompress overloads, there is no empty-input check. An empty array fails while
     * the gzip header is read, and the IOException propagates to the caller.
     */
    public static byte[] decompressToBytes(byte[] input) throws IOException {
        ByteArrayInputStream bin = new ByteArrayInputStream(input);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        GZIPInputStream gin = null;
        try {
            gin = new GZIPInputStream(bin);
            byte[] buf = new byte[8192];
            int len;
            // A byte is written only when len > 0, so the final -1 read adds nothing and ends the
            // loop.
            do {
                len = gin.read(buf);
                if (len > 0) {
                    bout.write(buf, 0, len);
                }
            } while (len >= 0);
            return bout.toByteArray();
        } finally {
            if (gin != null) {
                gin.close();
            }
            if (bout != null) {
                bout.close();
            }
        }
    }


}
