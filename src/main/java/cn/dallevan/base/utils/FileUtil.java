/*
 * Reads and writes whole files as byte arrays, from the app's assets or from file paths, and does
 * the directory work those paths need. Failures are caught inside: reads return null, writes give
 * up quietly, and ensureNewFile returns null. write relies on ensureNewFile to create parent
 * folders and to empty any existing file first. The listing and size methods walk directories
 * recursively.
 */
package cn.dallevan.base.utils;

import cn.dallevan.base.file.AssetPath;
import cn.dallevan.base.stream.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 文件读写类
 * 1. 支出sd卡和assets读取二进制数据
 * 2. 写二进制数据到sd卡
 *
 */

public class FileUtil {

    /**
     * Copies the asset in 1024-byte chunks into memory and returns null if it cannot be opened or
     * read; both streams are closed in finally whatever happens.
     */
    public static byte[] readAssetFile(String fileName) {
        byte[] result = null;
        InputStream inputStream = null;
        ByteArrayOutputStream output = null;
        try {
            inputStream = AppContextHelper
                    .assets()
                    .open(fileName);
            output = new ByteArrayOutputStream();
            int length = -1;
            byte[] buffer = new byte[1024];
            while ((length = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            output.flush();
            result = output.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(inputStream);
            StreamUtil.close(output);
        }
        return result;
    }

    /**
     * An existing file at destFilePath is deleted and recreated first, so the old contents are
     * replaced, never appended to. Returns without writing if ensureNewFile gives null.
     */
    public static void write(String destFilePath, byte[] destData) {
        FileOutputStream output = null;
        try {
            File file = ensureNewFile(destFilePath);
            if (file == null) return;
            output = new FileOutputStream(file);
            output.write(destData);
            output.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(output);
        }
    }

    /**
     * Returns null for a null or missing path or on a read error, and otherwise the full contents.
     */
    public static byte[] read(String path) {
        byte[] datas = null;
        if (path != null && new File(path).exists()) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            FileInputStream input = null;
            try {
                input = new FileInputStream(path);
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                StreamUtil.close(input);
                StreamUtil.close(output);
            }
            // Runs after the finally block has closed the output; closing a ByteArrayOutputStream
            // has no effect, so its bytes can still be read.
            datas = output.toByteArray();
        }
        return datas;
    }

    /**
     * Depth-first walk that adds only files to fileList; directories, including empty ones, add
     * nothing themselves. A null argument or a directory that cannot be listed is skipped
     * silently.
     */
    public static void listFiles(File dirOrFile, List<File> fileList) {
        if (dirOrFile == null || fileList == null) return;

        if (dirOrFile.isDirectory()) {
            File[] childFiles = dirOrFile.listFiles();
            if (childFiles == null || childFiles.length <= 0) {
                return;
            }
            for (File childFile : childFiles) {
                listFiles(childFile, fileList);
            }
        } else {
            fileList.add(dirOrFile);
        }
    }

    /**
     * The filter is applied when listing every directory, so a subdirectory must pass it to be
     * descended into. The starting dirOrFile itself is never filtered: a plain file passed in is
     * always added.
     */
    public static void listFiles(File dirOrFile, List<File> fileList, FileFilter pathFilter) {
        if (dirOrFile == null || fileList == null) return;

        if (dirOrFile.isDirectory()) {
            File[] childFiles = dirOrFile.listFiles(pathFilter);
            if (childFiles == null || childFiles.length == 0) {
                return;
            }
            for (File childFile : childFiles) {
                listFiles(childFile, fileList, pathFilter);
            }
        } else {
            fileList.add(dirOrFile);
        }
    }

    /**
     * Returns false only for an existing directory with at least one entry; an empty path, a
     * missing path, a plain file or an unlistable directory all count as empty.
     */
    public static boolean isDirEmpty(final String dirPath) {
        if (!StringUtil.isEmpty(dirPath)) {
            File dirFile = new File(dirPath);
            if (dirFile.exists() && dirFile.isDirectory()) {
                File[] files = dirFile.listFiles();
                if (files == null || files.length == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean exist(final String path) {
        if (StringUtil.isEmpty(path)) return false;
        return new File(path).exists();
    }

    public static boolean exist(AssetPath assetPath) {
        // The AssetPath's toString() is treated as a file-system path.
        return exist(assetPath.toString());
    }

    /**
     * A missing file makes delete() return false, which is ignored, so the call is a no-op.
     */
    public static void deleteIfExist(final String path) {
        if (!StringUtil.isEmpty(path)) {
            try {
                new File(path).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteIfExist(AssetPath assetPath) {
        if (assetPath != null) {
            deleteIfExist(assetPath.toString());
        }
    }

    /**
     * 创建一个新的文件，如果该文件已经存在则删除后再创建
     */
    public static File ensureNewFile(String path) {
        // Returns null for an empty path or when an IOException is thrown. Otherwise the file
        // exists and is empty afterwards: missing parent folders are created, and an existing file
        // is deleted and recreated.
        File file = null;
        if (!StringUtil.isEmpty(path)) {
            file = new File(path);
            try {
                if (!file.exists()) {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    file.createNewFile();
                } else {
                    file.delete();
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
        }
        return file;
    }

    /**
     * 如果文件不存在则创建它
     */
    public static boolean ensureFolder(String path) {
        // Returns true only if a directory exists at path afterwards: one already there, one newly
        // created with mkdirs, or one that replaces a plain file.
        boolean result = false;
        if (StringUtil.isEmpty(path)) {
            result = false;
        } else {
            File file = new File(path);
            if (!file.exists()) {
                result = file.mkdirs();
            } else if (file.isFile()) {
                // A plain file in the way is removed first; its parent already exists, so mkdir
                // without the "s" is enough.
                file.delete();
                result = file.mkdir();
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 取目录大小<br/>
     * 如果不是目录，返回0<br/>
     * 如果是目录，递归目标目录的算文件的大小之和。<br/>
     *
     */
    public static long getDirSize(File file) {
        // Counts each subdirectory's own length() as well as its contents: a folder holding a
        // 100-byte file and a subfolder with a 50-byte file gives 100 + length(subfolder) + 50.
        long totalSize = 0;
        if (file == null || !file.isDirectory()) return totalSize;

        File[]  subFiles = file.listFiles();
        if (subFiles == null) return totalSize;
        for (File file_one : subFiles) {
            if (file_one.isFile()) {
                totalSize += file_one.length();
            } else if (file_one.isDirectory()) {
                totalSize += file_one.length();
                totalSize += getDirSize(file_one);
            }
        }
        return totalSize;
    }

}
