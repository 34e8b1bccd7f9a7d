/*
 * Provides the SDK's file helpers: reading an asset or a file fully into memory, writing a byte
 * array to a freshly created file, walking directory trees, and creating, checking, deleting and
 * sizing paths. Caught I/O errors are logged through the class logger and turned into a null,
 * false or zero result rather than thrown. writeBytes builds its target through createFile, so
 * earlier content is removed before writing. Both read methods copy through a 1024-byte buffer
 * into a ByteArrayOutputStream.
 */
package cn.melbenex.sdk.utils;

import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.io.StreamUtils;
import cn.melbenex.sdk.storage.FileLocation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FileUtils {

    private static Logger logger = Logger.getLogger(FileUtils.class.getName());

    /**
     * 获取本地asset下文件流的bytes.
     */
    public static byte[] readBytes(String fileName) {
        InputStream in = null;
        ByteArrayOutputStream bos = null;
        byte[] out = null;
        // Assets are opened through AppContext's AssetManager, so fileName is relative to the
        // assets folder; a FileNotFoundException or IOException leaves out null.
        try {
            in = AppContext.getAssetManager().open(fileName);
            bos = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1, so a 2500-byte asset arrives as
            // 1024, 1024 and 452 bytes.
            byte[] temp = new byte[1024];
            int size = 0;
            while ((size = in.read(temp)) != -1) {
                bos.write(temp, 0, size);
            }
            bos.flush();

            out = bos.toByteArray();
        } catch (FileNotFoundException e) {
            logger.error(e);
        } catch (IOException e) {
            logger.error(e);
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(bos);
        }
        return out;
    }

    /**
     * 写入bytes到文件中.
     */
    public static void writeBytes(String filename, byte[] data) {
        FileOutputStream bos = null;
        try {
            // createFile deletes an existing file and creates missing parent folders, so the write
            // starts from an empty file.
            File file = createFile(filename);
            bos = new FileOutputStream(file);
            bos.write(data);
            bos.flush();
        } catch (FileNotFoundException e) {
            logger.error(e);
        } catch (IOException e) {
            logger.error(e);
        } finally {
            StreamUtils.closeQuietly(bos);
        }
    }

    /**
     * 文件存在情况下读取文件流.
     */
    public static byte[] readFileIfExists(String path) {
        InputStream in = null;
        ByteArrayOutputStream bos = null;
        byte[] out = null;

        // A null path or a path that doesn't exist returns null without opening anything.
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                bos = new ByteArrayOutputStream();
                try {
                    in = new FileInputStream(path);
                    byte[] temp = new byte[1024];
                    int size = 0;
                    while ((size = in.read(temp)) != -1) {
                        bos.write(temp, 0, size);
                    }
                } catch (FileNotFoundException e) {
                    logger.error(e);
                } catch (IOException e) {
                    logger.error(e);
                } finally {
                    StreamUtils.closeQuietly(in);
                    StreamUtils.closeQuietly(bos);
                }
                // This runs after the finally block even when reading failed, so an IOException
                // partway through yields the bytes read so far rather than null; closing a
                // ByteArrayOutputStream has no effect, so toByteArray still works here.
                out = bos.toByteArray();
            }
        }
        return out;
    }

    /**
     * 文件夹下面所有文件
     */
    public static void collectFiles(File file, List<File> files) {
        if (file == null || files == null) {
            return;
        }
        // Only non-directory entries are appended; directories are descended into but never added,
        // and one whose listFiles returns null contributes nothing.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    collectFiles(child, files);
                }
            }
        } else {
            files.add(file);
        }
    }

    /**
     * 文件夹下面所有文件
     */
    public static void collectFilesFiltered(File file, List<File> files, FileFilter filter) {
        if (file == null || files == null) {
            return;
        }
        if (file.isDirectory()) {
            // The filter is applied to the children at every level, so a subdirectory it rejects
            // is never entered; the starting file itself is not tested and is added even if the
            // filter would reject it.
            File[] children = file.listFiles(filter);
            if (children != null && children.length != 0) {
                for (File child : children) {
                    collectFilesFiltered(child, files, filter);
                }
            }
        } else {
            files.add(file);
        }
    }

    /**
     * 文件夹是否为空
     */
    public static boolean isDirEmpty(String dir) {
        // Counts as empty when the path is empty, missing, not a directory or cannot be listed;
        // only a listable directory with at least one entry gives false.
        boolean isEmpty = true;
        if (!StringUtils.isEmpty(dir)) {
            File f = new File(dir);
            if (f.exists() && f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null && files.length != 0) {
                    isEmpty = false;
                }
            }
        }
        return isEmpty;
    }

    /**
     * 根据路径判断文件是否存在
     */
    public static boolean fileExists(String path) {
        return StringUtils.isEmpty(path) ? false : new File(path).exists();
    }

    public static boolean fileExists(FileLocation fileId) {
        return fileExists(fileId.toString());
    }

    public static void deleteFile(String path) {
        if (!StringUtils.isEmpty(path)) {
            try {
                File f = new File(path);
                // The boolean from delete is ignored, so a non-empty directory or a missing file
                // is left as is without any log.
                f.delete();
            } catch (Exception e) {
                logger.error(e);
            }
        }
    }

    public static void deleteFile(FileLocation fileId) {
        if (fileId != null) {
            deleteFile(fileId.toString());
        }
    }

    /**
     * 根据地址创建文件
     */
    public static File createFile(String filename) {
        File file = null;
        if (!StringUtils.isEmpty(filename)) {
            file = new File(filename);
            try {
                // Parent folders are created first; the results of mkdirs and createNewFile are
                // not checked, and only an IOException makes the result null.
                if (!file.exists()) {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists())
                        parent.mkdirs();
                    file.createNewFile();
                } else {
                    file.delete();
                    file.createNewFile();
                }
            } catch (IOException e) {
                logger.error(e);
                file = null;
            }
        }
        return file;
    }

    /**
     * 创建文件夹
     */
    public static boolean makeDirectory(String directory) {
        boolean ret;
        if (StringUtils.isEmpty(directory)) {
            ret = false;
        } else {
            File f = new File(directory);
            if (f.exists()) {
                // A regular file occupying the path is deleted and replaced by one directory;
                // mkdir is enough because the parent already held that file.
                if (f.isFile()) {
                    f.delete();
                    ret = f.mkdir();
                } else {
                    ret = true;
                }
            } else {
                ret = f.mkdirs();
            }
        }
        return ret;
    }

    /**
     * 获取文件夹大小
     */
    public static long getDirectorySize(File fromFile) {
        long size = 0;
        // A null or non-directory argument gives 0.
        if (fromFile == null || fromFile.isDirectory() == false) {
            return size;
        }
        File[] files = fromFile.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    size += f.length();
                } else if (f.isDirectory()) {
                    // Each subdirectory adds its own length plus its contents, while the starting
                    // directory's own length is not counted; a.txt of 100 bytes plus sub/ of
                    // length 4096 holding a 50-byte file gives 100 + 4096 + 50 = 4246.
                    size += f.length() + getDirectorySize(f);
                }
            }
        }
        return size;
    }
}
