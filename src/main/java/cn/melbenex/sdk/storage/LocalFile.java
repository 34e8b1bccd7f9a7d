/*
 * Wraps a local file path as both a readable and a writable source, built on FileLocation,
 * FileUtils and StreamUtils. Opening for reading or writing returns null and logs a warning rather
 * than throwing, and the writing paths create the parent directory first. renameTo keeps the file
 * in its current directory and updates the held path only when the move succeeds.
 */
package cn.melbenex.sdk.storage;

import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.io.ReadableSource;
import cn.melbenex.sdk.io.StreamUtils;
import cn.melbenex.sdk.io.WritableSource;
import cn.melbenex.sdk.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalFile implements ReadableSource, WritableSource {
    private static Logger logger = Logger.getLogger(LocalFile.class.getName());

    protected FileLocation path;

    public LocalFile(FileLocation path) {
        this.path = path;
    }

    public LocalFile(String path) {
        this.path = new FileLocation(path);
    }

    public void delete() {
        FileUtils.deleteFile(path);
    }

    public boolean exists() {
        return FileUtils.fileExists(path);
    }

    /**
     * 在同一父目录下重命名为目标名称
     *
     * @param targetPath 目标名称
     * @return 重命名成败标识：true：成功；false：无效或失败
     */
    public boolean renameTo(String targetPath) {
        boolean result = false;
        if (targetPath != null) {
            if (path.equals(targetPath)) {
                result = true;
            } else {
                // The target is resolved as a child of the current file's parent, so /data/a/x.log
                // renamed to "y.log" becomes /data/a/y.log. That target's parent directory is
                // ensured before File.renameTo is called.
                FileLocation targetPathLocation = new FileLocation(path).parent().child(targetPath);

                if (FileUtils.makeDirectory(targetPathLocation.getParentPath())) {
                    File curFile = new File(path.toString());

                    if (curFile.renameTo(new File(targetPathLocation.toString()))) {
                        // path changes only after a successful rename, so on failure this object
                        // still refers to the old file.
                        path = targetPathLocation;
                        result = true;
                    }

                }
            }
        }


        return result;
    }

    public boolean renameTo(FileLocation targetPath) {
        return null == targetPath ? false : renameTo(targetPath.toString());
    }

    public FileLocation getPath() {
        return path;
    }

    public File toFile() {
        return new File(path.toString());
    }

    @Override
    public InputStream open() {
        InputStream inputStream = null;
        // Because of the existence check, a missing file yields null with no warning; only a
        // failure while opening an existing file is logged.
        if (exists()) {
            try {
                inputStream = StreamUtils.openInputStream(path.toString());

            } catch (Throwable e) {
                logger.warn("File " + path + " doesn't exist.", new Object[0]);
            }
        }

        return inputStream;
    }

    private OutputStream openOutput(boolean append) {
        OutputStream outStream = null;
        // append chooses whether existing content is kept (openAppend) or replaced (openWrite). In
        // both cases null signals failure, and the caller owns closing the stream.
        if (FileUtils.makeDirectory(path.getParentPath())) {
            try {
                outStream = StreamUtils.openOutputStream(path.toString(), append);

            } catch (Throwable e) {
                logger.warn("Create OutputStream of " + path + " failed.", new Object[0]);
            }
        } else {
            logger.warn("Create OutputStream of " + path + " failed, because of ensuring folder.", new Object[0]);
        }

        return outStream;
    }

    @Override
    public OutputStream openAppend() {
        return openOutput(true);
    }

    @Override
    public OutputStream openWrite() {
        return openOutput(false);
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
