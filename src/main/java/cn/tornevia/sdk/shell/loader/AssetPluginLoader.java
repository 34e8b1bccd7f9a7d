/*
 * Base for loaders that copy a plugin file out of the app's assets into a directory and read a
 * product name from an assets properties file. releasePlugin checks the target file against an MD5
 * listed in a list file next to the asset. A matching file is reused; otherwise the file is
 * written again. It is either copied as is, or first copied to a wrapper_ file and then passed
 * through WrapperUtils.unwrap. loadProductName also stores the log recorder that releasePlugin
 * uses, so calling it first lets release failures be logged.
 */
package cn.tornevia.sdk.shell.loader;

import android.app.Application;
import android.content.res.AssetManager;

import cn.tornevia.sdk.shell.ILogRecorder;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.util.IoUtils;
import cn.tornevia.sdk.shell.wrapper.WrapperUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

public abstract class AssetPluginLoader {
    private static final String TAG = AssetPluginLoader.class.getSimpleName();
    protected ILogRecorder logRecorder;
    /**
     * Set to the empty string rather than null whenever the name cannot be read.
     */
    protected String productName;

    protected AssetPluginLoader() {}

    protected void loadProductName(Application app, String fileName, ILogRecorder logRecorder){
        this.logRecorder = logRecorder;
        InputStream in = null;
        try {
            Properties sdkInfoProperties = new Properties();
            in = app.getAssets().open(fileName);
            if (null != in) {
                sdkInfoProperties.load(in);

                // A missing or empty product value is logged and replaced by the empty string.
                productName = sdkInfoProperties.getProperty(PRODUCT_KEY);

                if (null == productName || productName.isEmpty()) {
                    if (null != this.logRecorder) {
                        this.logRecorder.d(TAG, "initPath", "can not read product name from " + fileName);
                    }
                    productName = "";
                }
            } else {
                productName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (null != this.logRecorder){
                this.logRecorder.e(TAG, "intiPath", "failed to read sdk_info", e, 2);
            }
            productName = "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Subclasses build the ISdk here. Nothing in this base class calls it.
     */
    public abstract ISdk createSdk(Application app);

    /**
     * Returns true when the target file already matches its listed MD5 or was written without
     * error. Returns false when the list file cannot be read, has no entry for filename, or
     * copying or unwrapping fails.
     */
    protected final boolean releasePlugin(AssetManager assetManager, String assetPath, String filePath, String filename, boolean isWrapperJar){
        Properties list = new Properties();
        boolean isSuc = true;
        InputStream is = null;

        try {
            // The list is a properties file mapping each plugin file name to the lowercase hex MD5
            // of the file as it should end up in filePath. The comparison is case-sensitive
            // against toHex's lowercase output.
            String listFile = assetPath + File.separator + LIST_FILE;
            is = assetManager.open(listFile);
            list.load(is);
        } catch (IOException e) {
            if (null != logRecorder) {
                logRecorder.e(TAG, "release", "list文件读取失败", e, 2);
            }
            return false;
        } finally {
            closeQuietly(is);
        }

        String srcMd5 = list.getProperty(filename);
        if (null == srcMd5 || "".equals(srcMd5)) {
            return false;
        }

        File file = new File(filePath + File.separator + filename);
        // A present file whose digest matches is kept untouched. One that differs or cannot be
        // hashed is deleted and written again.
        if (file.exists()) {
            String newMd5 = this.computeMd5(file);
            if (null != newMd5 && newMd5.equals(srcMd5)) { // 判断md5
                return true;
            } else {
                file.delete();
            }
        }

        FileOutputStream fo = null;
        InputStream in = null;

        //创建目录
        File dir = new File(filePath);
        // The target directory is created first so that the FileOutputStream below has a parent to
        // write into.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        //新建文件并写入
        if (!isWrapperJar) {
            // Plain plugins are copied byte for byte in 1 KB chunks straight to filePath/filename.
            try {
                in = assetManager.open(assetPath + File.separator + filename);
                fo = new FileOutputStream(filePath + File.separator + filename, false);

                byte[] buf = new byte[1024];
                int i = 0;
                while ((i = in.read(buf)) > 0) {
                    fo.write(buf, 0, i);
                }
            } catch (IOException e) {
                isSuc = false;
                if (null != logRecorder) {
                    logRecorder.e(TAG, "release", "释放assets插件失败", e, 2);
                }
            } finally {
                closeQuietly(fo);
                closeQuietly(in);
            }
        } else {
            try {
                in = assetManager.open(assetPath + File.separator + filename);
                // Wrapped plugins are first copied under a wrapper_ prefix, so the checked target
                // name is written only by unwrap.
                fo = new FileOutputStream(filePath + File.separator + "wrapper_" + filename, false);
                byte[] buf = new byte[1024];
                int i = 0;
                while ((i = in.read(buf)) > 0) {
                    fo.write(buf, 0, i);
                }
            } catch (IOException e) {
                isSuc = false;
                if (null != logRecorder) {
                    logRecorder.e(TAG, "release", "释放assets加壳插件失败", e, 2);
                }
            } finally {
                closeQuietly(fo);
                closeQuietly(in);
            }

            BufferedInputStream wrapperInputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                // The whole wrapper file is read into memory because unwrap takes a byte array.
                // This step runs even after a failed copy, and isSuc then stays false because
                // nothing sets it back to true.
                wrapperInputStream = new BufferedInputStream(new FileInputStream(filePath + File.separator + "wrapper_" + filename));
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] wrapperByteBuffer = new byte[1024];
                int realWrapperLen = 0;
                while ((realWrapperLen = wrapperInputStream.read(wrapperByteBuffer)) != -1) {
                    byteArrayOutputStream.write(wrapperByteBuffer, 0, realWrapperLen);
                }

                // 解壳并写入目标文件
                byte[] srcbuf = byteArrayOutputStream.toByteArray();
                // The unwrapped bytes go to the name checked against the list, so the listed MD5
                // must be that of the unwrapped file, not of the wrapper.
                File dest = new File(filePath + File.separator + filename);
                WrapperUtils.unwrap(srcbuf, dest);

            } catch (Exception e) {
                isSuc = false;
            } finally {
                closeQuietly(wrapperInputStream);
            }
        }
        return isSuc;
    }

    /**
     * Closes the stream if present and only prints a close failure, so the finally blocks above
     * never throw from cleanup.
     */
    private final void closeQuietly(Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算出该文件的MD5
     */
    private final String computeMd5(File file) {
        String str = null;
        // Returns null when the path is not a regular file or when reading or hashing fails.
        // releasePlugin treats null as a mismatch.
        if (file.isFile()) {
            MessageDigest digest = null;
            int len;
            byte buffer[] = new byte[1024];
            FileInputStream inputStream = null;
            try {
                digest = MessageDigest.getInstance("MD5");
                inputStream = new FileInputStream(file);
                // Hashes in 1 KB reads, so memory use does not grow with file size.
                while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                str = toHex(digest.digest());
            } catch (Exception e) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return str;
    }

    private final String toHex(byte[] buf) {
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };

        int len = buf.length;
        char[] chars = new char[len * 2];
        for (int i = 0; i < len; i++) {
            byte b = buf[i];
            // b is sign-extended to int before the shift, and masking with 0x0f keeps only the
            // high nibble. So byte 0xA5 (-91) gives 'a' then '5', and a 16-byte MD5 digest yields
            // 32 lowercase characters.
            chars[i * 2] = hexDigits[b >>> 4 & 0x0f];
            chars[i * 2 + 1] = hexDigits[b & 0x0f];
        }

        return new String(chars);
    }

    /**
     * Name of the MD5 list file looked up under each asset path.
     */
    private static final String LIST_FILE = "list";
    /**
     * Key read from the product info properties file.
     */
    private static final String PRODUCT_KEY = "product";
}
