/*
 * Static helpers for the app's file work: reading and writing lines, bytes and strings, copying
 * and deleting files and trees, measuring storage through StatFs, formatting sizes, checking
 * digests, and editing path and file-name strings. Most methods stand alone, but several form
 * chains: writeBytesSafe goes through writeAtomically into createFile, writeFileBytes and
 * renameFile; deleteQuietly calls deleteContents, which calls deleteFileStrict, forceDelete and
 * isSymlink in turn. The writeString and writeBytes overloads all end in openOutputStream, which
 * creates missing parent directories first. Status-returning methods report one of the byte
 * STATUS_ constants rather than throwing.
 */
package com.brinovio.common.util.digest;

import static com.brinovio.common.util.text.StringUtils.isEmpty;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import com.brinovio.common.util.AppContextHolder;
import com.brinovio.common.util.Should;
import com.brinovio.common.util.io.CharsetUtils;
import com.brinovio.common.util.io.IoUtils;
import com.brinovio.common.util.io.SystemFlags;
import com.brinovio.common.util.text.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileUtils {

  public static final String DEFAULT_INDEX_NAME = "index.html";
  public static final String EMPTY_STRING = "";
  /**
   * Byte status codes returned by ensureDirectory, deleteRecursivelyStatus and copyToDirectory;
   * they share values with the STATUS_OK group below, so STATUS_CREATED equals STATUS_OK (0) and
   * STATUS_DELETED equals STATUS_FAILED (3).
   */
  public static final byte STATUS_CREATED = 0x0;
  public static final byte STATUS_MOVED = 0x01;
  public static final byte STATUS_COPIED = 0x02;
  public static final byte STATUS_DELETED = 0x03;
  public static final byte STATUS_RENAMED = 0x04;
  public static final byte STATUS_SKIPPED = 0x05;
  public static final byte STATUS_PARTIAL = 0x06;
  public static final byte STATUS_UNKNOWN = 0x07;
  private static final String TAG = "FileUtils";
  /**
   * Binary step between size units in formatSize and formatBytes, so 1 KB is 1024 bytes and 1 MB
   * is 1048576 bytes.
   */
  public static final int KILO = 1024;
  /**
   * Multiplying by this long before the int values returned by StatFs turns the whole product into
   * long arithmetic, so large partitions don't wrap around.
   */
  public static final long UNIT = 1;
  /**
   * Used for the first division in formatSize so that bytes to kilobytes is done in double and
   * keeps its fraction.
   */
  private static final double KILOBYTES_DOUBLE = 1024.0d;
  /**
   * DecimalFormat pattern for formatBytes: always two fraction digits, so 1.5 prints as "1.50".
   */
  private static final String DECIMAL_PATTERN = "#.00";
  private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm ";
  public static final byte STATUS_OK = 0x0;
  public static final byte STATUS_EMPTY_PATH = 0x1;
  public static final byte STATUS_EXISTS = 0x2;
  public static final byte STATUS_FAILED = 0x3;
  /**
   * Characters that isValidFileName rejects and sanitizeFileName removes; the slashes among them
   * mean a valid name is a single path component.
   */
  private static final String[] INVALID_FILENAME_CHARS = {"/", "\\", "?", "*", ":", "<", ">", "|",
      "\""};
  private static final String BLANK_ONE = "";
  private static final String BLANK_TWO = "";
  private static final String BLANK_THREE = "";
  private static final String BLANK_FOUR = "";
  private static final int RETRY_LIMIT = 2;
  private static int counter = 0;

  /**
   * Adds the size of file to the running total passed in: a regular file adds its length, a
   * directory adds the recursive sum of its children, each started from 0. A null or missing file
   * returns size unchanged, and a directory whose listing fails adds nothing. Example: a directory
   * holding 10- and 20-byte files, called with size 5, returns 35.
   */
  public static long sizeOf(File file, long size) {
    if (file == null || !file.exists()) {
      return size;
    }
    if (file.isDirectory()) {
      long sizeTemp = 0L;
      File[] listFiles = file.listFiles();
      if (listFiles != null) {
        for (File subfile : listFiles) {
          sizeTemp += sizeOf(subfile, 0L);
        }
      }
      size += sizeTemp;
    } else {
      size += file.length();
    }
    return size;
  }

  /**
   * Reads with the platform default charset via readLines(File).
   */
  public static String[] readLinesFromPath(String path) throws FileNotFoundException, IOException {
    return FileUtils.readLines(new File(path));
  }

  /**
   * Reads text lines from a byte array.
   *
   * @param data A byte array
   * @return cached input of lines from the reader
   */
  public static List<String> bytesToLines(final byte[] data) throws FileNotFoundException, IOException {
    // readLine strips each line terminator (\n, \r or \r\n), and empty data gives an empty list;
    // decoding uses the platform default charset.
    BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)));
    String line;
    List<String> lines = new ArrayList<String>();
    while ((line = reader.readLine()) != null) {
      lines.add(line);
    }
    reader.close();

    return lines;

  }

  /**
   * FileReader decodes with the platform default charset; lines are collected in a list and then
   * copied into an array of exactly that size.
   */
  public static String[] readLines(File file) throws FileNotFoundException, IOException {
    String line;
    ArrayList<String> lines = new ArrayList<String>();
    BufferedReader reader = new BufferedReader(new FileReader(file));
    while ((line = reader.readLine()) != null) {
      lines.add(line);
    }
    reader.close();
    return lines.toArray(new String[lines.size()]);
  }

  public static String[] readLinesFromFile(File file, final String charSet)
      throws FileNotFoundException, IOException {
    // The charset name goes to InputStreamReader, so an unknown name raises
    // UnsupportedEncodingException, which is an IOException.
    return FileUtils.readLines(new FileInputStream(file), charSet);
  }

  public static String[] readLines(InputStream stream) throws IOException {
    // A null charset makes the two-argument overload fall back to the default charset.
    return FileUtils.readLines(stream, null);
  }

  /**
   * Closes both the reader and the passed-in stream, so the caller must not use the stream
   * afterwards.
   */
  public static String[] readLines(InputStream stream, final String charSet) throws IOException {
    String line;
    ArrayList<String> lines = new ArrayList<String>();
    BufferedReader reader = (charSet != null) ?
        new BufferedReader(new InputStreamReader(stream, charSet))
        : new BufferedReader(new InputStreamReader(stream));
    while ((line = reader.readLine()) != null) {
      lines.add(line);
    }
    reader.close();
    stream.close();
    return lines.toArray(new String[lines.size()]);
  }

  public static void writeLines(File file, Collection<String> lines) throws IOException {
    // Always truncates the file because append is false.
    writeLines(file, lines.toArray(new String[lines.size()]), false);
  }

  public static void writeLines(File file, Collection<String> lines, final boolean append)
      throws IOException {
    writeLines(file, lines.toArray(new String[lines.size()]), append);
  }

  /**
   * Creates missing parent directories first; the result of mkdirs is ignored, so a failure shows
   * up as the FileWriter's exception. println puts the platform line separator after every
   * element, the last one included, and prints a null element as "null". PrintWriter does not
   * throw on write errors, so those are not reported here.
   */
  public static void writeLines(File file, String[] lines, final boolean append)
      throws IOException {
    File parent = file.getParentFile();
    if (parent != null && !parent.exists()) {
      parent.mkdirs();
    }
    PrintWriter writer = new PrintWriter(new FileWriter(file, append));
    for (int i = 0; i < lines.length; i++) {
      writer.println(lines[i]);
    }
    writer.close();
  }

  public static void copyFilesTo(File[] srcFiles, final File targetFile)
      throws FileNotFoundException, IOException {
    copyFilesTo(srcFiles, targetFile, false);
  }

  /**
   * Copies each non-null source into the targetFile directory under the source's own name, sharing
   * one 64 KB buffer. When overwrite is false, an existing target is replaced unless it is
   * strictly newer than the source, so equal timestamps still copy.
   */
  public static void copyFilesTo(File[] srcFiles, final File targetFile, boolean overwrite)
      throws FileNotFoundException, IOException {
    // Built once: every target path is the absolute directory path plus a separator plus the
    // source name.
    final String prefix = targetFile.getAbsolutePath() + File.separatorChar;
    final byte[] buffer = new byte[64 * 1024];

    for (int i = 0; i < srcFiles.length; i++) {
      File source = srcFiles[i];
      if (source != null) {
        File target = new File(prefix + source.getName());
        if (overwrite || !target.exists() || target.lastModified() <= source.lastModified()) {
          copyFile(source, target, buffer);
        }
      }
    }
  }

  public static void copyFile(File srcFile, File targetFile)
      throws FileNotFoundException, IOException {
    // Allocates a fresh 64 KB buffer for each call; copyFilesTo shares one buffer across its
    // files.
    copyFile(srcFile, targetFile, new byte[64 * 1024]);
  }

  /**
   * Opens the source first, so a missing source throws FileNotFoundException before any target
   * directories are made. FileOutputStream truncates an existing target. Both streams are closed
   * in finally, whether the copy succeeds or fails.
   */
  private static void copyFile(File srcFile, File targetFile, byte[] buffer)
      throws FileNotFoundException, IOException {
    InputStream in = new FileInputStream(srcFile); // eka InputStream

    final File targetParent = targetFile.getParentFile();
    if (targetParent != null && !targetParent.exists()) {
      targetParent.mkdirs();
    }
    File target = targetFile;
    // isDirectory is true only for an existing directory; in that case the copy lands inside it
    // under the source's name.
    if (targetFile.isDirectory()) {
      target = new File(targetFile, srcFile.getName()); // If target file is a dir
    }
    OutputStream out = new FileOutputStream(target); // toka OutputStream
    try {
      int read;
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
    } catch (IOException e) {
      throw e;
    } finally {
      in.close();
      out.close();
    }
  }

  public static void writeProperties(File file, Map<String, String> properties) throws IOException {
    writeProperties(file, '=', properties);
  }

  /**
   * Keys are sorted as Object[], so they must be mutually Comparable (the Map's String keys are).
   * With separator '=', the map {b=2, a=1} becomes the lines "a=1" then "b=2". An entry with a
   * null key or value leaves a null slot, which writeLines prints as "null".
   */
  public static void writeProperties(File file, final char separator,
      Map<String, String> properties) throws IOException {
    Object[] keys = properties.keySet().toArray();
    Arrays.sort(keys);
    String[] lines = new String[keys.length];
    for (int i = 0; i < lines.length; i++) {
      Object key = keys[i];
      Object value = properties.get(key);
      if (key != null && value != null) {
        lines[i] = key.toString() + separator + value.toString();
      }
    }
    writeLines(file, lines, false);
  }

  /**
   * A null or empty target is silently ignored; the flag is passed on as the onlyNewer argument.
   */
  public static void copyDirectory(File source, final String target, boolean overwrite)
      throws IOException {
    if (target != null && target.length() != 0) {
      FileUtils.copyDirectory(source, new File(target), overwrite);
    }

  }

  /**
   * Throws IllegalArgumentException when source is not a directory, including when it is missing.
   * It recurses into subdirectories by building the target path as a string. Target directories
   * appear only as a side effect of copyFile creating parents, so empty source subdirectories are
   * not recreated.
   */
  public static void copyDirectory(File source, File target, boolean onlyNewer)
      throws IOException {
    if (!source.isDirectory()) {
      throw new IllegalArgumentException("Cannot copy contents of the file ["
          + source.getAbsolutePath() + "]: specify a directory instead.");
    }
    String[] children = source.list();
    for (int i = 0; i < children.length; i++) {
      String child = children[i];
      File sourceChild = new File(source.getAbsolutePath(), child);
      if (sourceChild.isDirectory()) {
        copyDirectory(sourceChild, target.getAbsolutePath() + File.separatorChar + child,
            onlyNewer);
      } else {
        File targetChild = new File(target, child);
        // In onlyNewer mode a file is copied only when the target is missing or strictly older.
        if (onlyNewer) {
          // copy only when the target is missing or older than the source
          if (!targetChild.exists() || sourceChild.lastModified() > targetChild.lastModified()) {
            copyFile(sourceChild, targetChild);
          }
        } else {
          copyFile(sourceChild, targetChild);
        }
      }
    }
  }

  /**
   * Deletes children depth-first and stops at the first child that fails, returning false and
   * leaving the remaining entries in place. File.delete fails on a non-empty directory, so the
   * children must go first. A missing file also returns false.
   */
  public static boolean deleteRecursively(File file) {
    boolean ret = false;
    if (file.isDirectory()) {
      String[] children = file.list();
      if (children != null) {
        for (int i = 0; i < children.length; i++) {
          if (!deleteRecursively(new File(file, children[i]))) {
            return ret;
          }
        }
      }

    }
    try {
      ret = file.delete();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return ret;

  }

  /**
   * Only children accepted by the filter are visited, at every level, so a subdirectory the filter
   * rejects is never entered. A node is deleted only if its listing is empty afterwards; a
   * directory that still holds rejected entries is kept and true is returned. Example: a directory
   * with a.log and b.txt and a filter for ".log" loses a.log, keeps b.txt, survives itself, and
   * the call returns true.
   */
  public static boolean deleteRecursively(File file, FilenameFilter filter) {
    boolean ret = false;
    if (file.isDirectory()) {
      String[] subfiles = file.list(filter);
      if (subfiles != null) {
        for (int i = 0; i < subfiles.length; i++) {
          ret = deleteRecursively(new File(file, subfiles[i]), filter);
          if (ret == false) {
            return ret;
          }
        }
      }
    }
    ret = true;
    try {
      String[] files = file.list();
      // A regular file lists as null, so this branch deletes files as well as directories that
      // ended up empty.
      if (files == null || files.length == 0) {
        ret = file.delete();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Always truncates the file. A null encoding falls back to FileWriter and the default charset;
   * otherwise the named charset is used through OutputStreamWriter.
   */
  public static void writeLines(File file, String[] lines, String encoding) throws IOException {
    File parent = file.getParentFile();
    if (parent != null && !parent.exists()) {
      parent.mkdirs();
    }
    PrintWriter writer = ((encoding != null) ?
        new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), encoding))
        : new PrintWriter(new FileWriter(file)));
    for (int i = 0; i < lines.length; i++) {
      writer.println(lines[i]);
    }
    writer.close();
  }

  /**
   * Returns an empty list for a missing base or a regular file. The non-recursive result is the
   * fixed-size view from Arrays.asList, so callers cannot add to it or remove from it. The
   * recursive result is breadth-first and includes directories themselves. Because the filter is
   * applied at every level, a directory it rejects is never descended into.
   */
  public static List<File> listFiles(File baseFile, FileFilter fileFilter, boolean recursive) {
    List<File> retFiles = new ArrayList<File>();
    if (!baseFile.exists() || baseFile.isFile()) {
      return retFiles;
    }
    File[] sourceFiles = baseFile.listFiles(fileFilter);
    if (sourceFiles == null) {
      return retFiles;
    }
    List<File> tempFileList = Arrays.asList(sourceFiles);
    if (!recursive) {
      return tempFileList;
    }

    LinkedList<File> queue = new LinkedList<File>(tempFileList);

    while (!queue.isEmpty()) {
      File file = queue.removeFirst();
      retFiles.add(file);
      if (file.isDirectory()) {
        File[] files = file.listFiles(fileFilter);
        if (files == null) {
          continue;
        }
        for (int i = 0; i < files.length; i++) {
          queue.addLast(files[i]);
        }
      }
    }
    return retFiles;
  }

  /**
   * Reads in 4 KB chunks into memory, so the whole file must fit in the heap. Both streams are
   * closed in finally.
   */
  public static byte[] readBytes(File file) throws IOException {
    InputStream is = null;
    ByteArrayOutputStream output = null;
    try {
      final byte[] tmpBytes = new byte[4096];
      is = new FileInputStream(file);
      output = new ByteArrayOutputStream();
      int read;
      while ((read = is.read(tmpBytes)) != -1) {
        output.write(tmpBytes, 0, read);
      }
      return output.toByteArray();
    } finally {
      if (is != null) {
        is.close();
      }
      if (output != null) {
        output.close();
      }
    }
  }

  /**
   * String concatenation renders a null argument as the text "null", so this never returns null.
   */
  public static String toStringSafe(String str) {
    return str + EMPTY_STRING;
  }

  public static boolean saveBytes(String targetPath, String targetFileName, byte[] bytes) {
    // Null bytes return false without touching the disk; otherwise every byte goes through the
    // temp-file-and-rename path.
    return bytes != null && writeBytesSafe(targetPath, targetFileName, bytes, 0, bytes.length);
  }

  /**
   * Writes into a temp file in the same directory, then renames it over the target, so the target
   * is either the old content or the complete new content. targetPath is joined to the name by
   * plain concatenation, so it must end with a separator, as in "/data/x/" plus "a.bin". With sync
   * set, the data is fsynced before the rename. Missing arguments return false.
   */
  public static boolean writeAtomically(String targetPath, String targetFileName, byte[] header,
      byte[] content, int start, int end, boolean sync) throws FileNotFoundException, IOException {
    boolean res = false;
    if (!isEmpty(targetPath) && !isEmpty(targetFileName) && content != null) {
      // Putting the current milliseconds in front of the name keeps the temp file separate from
      // the target while still in the target's directory, so the rename stays within one
      // filesystem.
      final String tempFileName = System.currentTimeMillis() + targetFileName;
      final File tempFile = createFile(targetPath + tempFileName);
      res = writeFileBytes(tempFile, header, content, start, end, sync);
      if (res) {
        res = false;
        final String targetPathName = targetPath + targetFileName;
        // If the direct rename fails, any stale ".bak" is removed, the existing target is moved to
        // ".bak", and the rename is tried again. On success the backup is deleted. If the retry
        // also fails, false is returned and both the temp file and the backup are left on disk.
        if (!renameFile(tempFile, targetPathName)) {
          final String backupName = targetPathName + ".bak";
          deletePath(backupName);
          renameFile(new File(targetPathName), backupName);
          if (!renameFile(tempFile, targetPathName)) {
            return res;
          }
          deletePath(backupName);
        }
        res = true;
      }
    }
    return res;
  }

  /**
   * seekMode 1 writes at the start, 2 at the end (append), 3 at the absolute offset, and any other
   * value at the current file pointer. Null or empty content and any Throwable give false. The
   * file is left open for the caller.
   */
  public static boolean writeAt(RandomAccessFile file, final byte seekMode, final int offset,
      byte[] content) {
    boolean success = false;
    if (file == null || content == null || content.length == 0) {
      return success;
    }
    try {
      switch (seekMode) {
        case 1:
          file.seek(0L);
          break;
        case 2:
          file.seek(file.length());
          break;
        case 3:
          file.seek(offset);
          break;
        default:
          break;
      }
      file.write(content);
      success = true;
    } catch (Throwable e) {
    }
    return success;
  }

  /**
   * Opens without appending, writes through the seek-mode overload and always closes the file. If
   * opening fails, the result is false.
   */
  public static boolean writeAt(String targetFileName, final byte seekMode, final int offset,
      byte[] data) {
    boolean success = false;
    final RandomAccessFile file = openRandomAccess(targetFileName, false);
    if (file != null) {
      success = writeAt(file, seekMode, offset, data);
      IoUtils.closeSilently(file);
    }
    return success;
  }

  /**
   * Wraps writeAtomically without a header or sync; I/O errors are printed and turned into false.
   */
  public static boolean writeBytesSafe(String targetPath, String targetFileName, byte[] bytes,
      int start, int end) {
    try {
      return writeAtomically(targetPath, targetFileName, null, bytes, start, end, false);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * Truncates the file, writes the optional header and then the content, and flushes. With sync
   * set it calls FileDescriptor.sync so the bytes reach the device before close. end is passed
   * straight through as the byte count of write(content, start, end); callers here pass start 0
   * and end equal to the length, so 0 and 10 write all ten bytes. It returns true or throws.
   */
  public static boolean writeFileBytes(File file, byte[] header, byte[] content, int start,
      int end, boolean sync) throws FileNotFoundException, IOException {
    FileOutputStream fileOutputStream = null;
    try {
      fileOutputStream = new FileOutputStream(file);
      if (header != null) {
        fileOutputStream.write(header);
      }
      fileOutputStream.write(content, start, end);
      fileOutputStream.flush();
      if (sync) {
        FileDescriptor fd = fileOutputStream.getFD();
        if (fd != null) {
          fd.sync();
        }
      }
    } finally {
      IoUtils.closeSilently(fileOutputStream);
    }
    return true;
  }

  /**
   * Same as writeFileBytes, but I/O errors are printed and reported as false.
   */
  public static boolean writeFileBytesQuietly(File file, byte[] header, byte[] content, int start,
      int end, boolean sync) {
    try {
      return writeFileBytes(file, header, content, start, end, sync);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  public static boolean writeFileBytes(File file, byte[] bytes, int start, int end) {
    return writeFileBytesQuietly(file, null, bytes, start, end, false);
  }

  public static File createFile(String fileName) {
    // Non-append mode deletes an existing file, so the caller gets a fresh empty file.
    return createFile(fileName, false);
  }

  /**
   * Any failure is printed and null is returned, so callers must check for null. With append set
   * and a non-empty file, the pointer is moved to the end.
   */
  public static RandomAccessFile openRandomAccess(String filePathName, boolean append) {
    RandomAccessFile file = null;
    try {
      file = new RandomAccessFile(filePathName, "");
      if (append) {
        final long length = file.length();
        if (length > 0) {
          file.seek(length);
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return file;
  }

  public static boolean renameFile(File file, String targetName) {
    // Returns File.renameTo's result; whether it can replace an existing target depends on the
    // platform.
    return file.renameTo(new File(targetName));
  }

  public static boolean deletePath(String filePathName) {
    return deleteRecursively(new File(filePathName));
  }

  /**
   * Without append, an existing file is deleted and created again empty; with append, an existing
   * file is kept as is. Parent directories are created as needed. Errors are printed, and the File
   * is returned either way, so callers must check exists() themselves.
   */
  public static File createFile(String fileName, boolean append) {
    File file = new File(fileName);

    if (!append && file.exists()) {
      file.delete();
    }
    if (!file.exists()) {
      try {
        final File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
          parentFile.mkdirs();
        }
        file.createNewFile();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return file;
  }

  public static byte[] readBytesFromPath(String path) {
    // An empty path gives null without touching the disk.
    return isEmpty(path) ? null : FileUtils.readFileBytes(new File(path));
  }

  /**
   * Returns null when the file is missing or on any error, which is logged at debug level; the
   * stream is always closed.
   */
  public static byte[] readFileBytes(File file) {
    byte[] bytes = null;
    BufferedInputStream bis = null;
    try {
      if (file.exists()) {
        bis = new BufferedInputStream(new FileInputStream(file));
        bytes = IoUtils.toByteArray(bis);
      }
    } catch (Exception e) {
      Log.d(TAG, "Some errors", e);
    } finally {
      IoUtils.closeSilently(bis);
    }
    return bytes;
  }

  /**
   * Total bytes are the block count times the block size. With 1000000 blocks of 4096 bytes that
   * is 4096000000, beyond the int range, which is why blockSize is held as long. Returns 0 when
   * storage is not mounted or the directory is missing.
   */
  public static final long externalStorageTotal() {
    long lSize = 0;
    if (isExternalStorageMounted()) {
      File file = Environment.getExternalStorageDirectory();
      if (file != null && file.exists()) {
        final StatFs stat = new StatFs(file.getPath());
        long blockSize = stat.getBlockSize();
        final long totalBlocks = stat.getBlockCount();
        lSize = totalBlocks * blockSize;

      }
    }
    return lSize;
  }

  /**
   * Returns 0 for a missing path or when StatFs fails.
   */
  public static final long partitionTotal(String path) {
    if (FileUtils.pathExists(path)) {
      try {
        final StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        final long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return 0;
  }

  /**
   * getAvailableBlocks counts the free blocks that apps may use, so this can be less than the raw
   * free space. Returns 0 when storage is not mounted or the directory is missing.
   */
  public static final long externalStorageAvailable() {
    long freeSpace = 0;
    if (isExternalStorageMounted()) {
      File path = Environment.getExternalStorageDirectory();
      if (path != null && path.exists()) {
        final StatFs stat = new StatFs(path.getPath());
        final long blockSize = stat.getBlockSize();
        final long availableBlocks = stat.getAvailableBlocks();
        freeSpace = availableBlocks * blockSize;
      }
    }
    return freeSpace;
  }

  /**
   * Returns -1 for a missing path, which tells it apart from a full partition (0). Unlike
   * partitionTotal, StatFs exceptions are not caught here.
   */
  public static final long partitionAvailable(String path) {
    long freeSpace = -1;
    if (FileUtils.pathExists(path)) {
      final StatFs stat = new StatFs(path);
      final long blockSize = UNIT * stat.getBlockSize();
      final long availableBlocks = stat.getAvailableBlocks();
      freeSpace = availableBlocks * blockSize;
    }
    return freeSpace;
  }

  /**
   * Measures the partition of Environment.getRootDirectory, the system root.
   */
  public static final long rootStorageTotal() {
    long lSize = 0;
    File file = Environment.getRootDirectory();
    if (file != null && file.exists()) {
      final StatFs stat = new StatFs(file.getPath());
      long blockSize = stat.getBlockSize();
      final long totalBlocks = stat.getBlockCount();
      lSize = totalBlocks * blockSize;

    }
    return lSize;
  }

  public static final long rootStorageAvailable() {
    long freeSpace = 0;
    File path = Environment.getRootDirectory();
    if (path != null && path.exists()) {
      final StatFs stat = new StatFs(path.getPath());
      final long blockSize = stat.getBlockSize();
      final long availableBlocks = stat.getAvailableBlocks();
      freeSpace = availableBlocks * blockSize;
    }
    return freeSpace;
  }

  /**
   * Sizes of 1 byte or less give "". The value is divided by 1024 until it falls below 1024 and
   * gets the unit of that step; sizes of 1024 TB or more also give "". In the KB range the
   * decimals are dropped: 1536 gives 1.5, then "1.5KB", then "1KB". Larger units keep at most two
   * decimals.
   */
  public static final String formatSize(float size) {
    String ret = "";
    if (size - 1 <= 0d) {
      return ret;
    }
    double kilobytes = (size / KILOBYTES_DOUBLE);
    if (kilobytes < KILO) {
      ret = shortenDecimal(String.valueOf(kilobytes) + "KB");
      return ret;
    }
    double megaBytes = (kilobytes / KILO);
    if (megaBytes < KILO) {
      ret = shortenDecimalAtIndex(String.valueOf(megaBytes) + "MB");
      return ret;
    }
    double gigaBytes = (megaBytes / KILO);
    if (gigaBytes < KILO) {
      ret = shortenDecimalAtIndex(String.valueOf(gigaBytes) + "GB");
      return ret;
    }
    double teraBytes = (gigaBytes / KILO);
    if (teraBytes < KILO) {
      ret = shortenDecimalAtIndex(String.valueOf(teraBytes) + "TB");
    }
    return ret;
  }

  /**
   * Keeps the integer part and the last two characters, the unit, dropping every decimal: "1.5KB"
   * becomes "1KB".
   */
  private static final String shortenDecimal(String str) {
    int index = str.indexOf(".");
    if (index != -1) {
      return StringUtils
          .concat(str.substring(0, index), str.substring(str.length() - 2, str.length()));
    }
    return str;
  }

  /**
   * Trims to two decimals only when more than three characters lie between the dot and the 'B':
   * "1.2345678MB" becomes "1.23MB", while "1.25MB" and "1.5MB" stay as they are.
   */
  private static final String shortenDecimalAtIndex(String str) {
    int index = str.indexOf(".");
    int b = str.indexOf('B');
    if (index != -1 && b - index > 4) {
      return StringUtils
          .concat(str.substring(0, index + 3), str.substring(str.length() - 2, str.length()));
    }
    return str;
  }

  public static boolean isExternalStorageMounted() {
    try {
      // "mounted" is the value of Environment.MEDIA_MOUNTED; any exception counts as not mounted.
      return "mounted".equals(Environment.getExternalStorageState());
    } catch (Exception e) {
    }
    return false;
  }

  public static boolean pathExists(String path) {
    return isEmpty(path) ? false : new File(path).exists();
  }

  /**
   * Returns the text after the last '/' or '\\'. Example: "a/b.txt" gives "b.txt", "b.txt" with no
   * separator gives null, and "a/" gives "".
   */
  public static String getFileName(String filePath) {
    if (filePath == null) {
      return null;
    } else {
      int index = lastSeparatorIndex(filePath);
      return index < 0 || index >= filePath.length() ? null : filePath.substring(index + 1);
    }
  }

  /**
   * Keeps the trailing separator: "a/b.txt" gives "a/". A path without a separator gives null.
   */
  public static String getDirectoryPart(String filePath) {
    if (filePath == null) {
      return null;
    } else {
      int index = lastSeparatorIndex(filePath);
      return index < 0 || index >= filePath.length() ? null : filePath.substring(0, index + 1);
    }
  }

  /**
   * Takes the later of the two separator kinds, so mixed paths work: in "C:\\x/y" the '/' wins.
   * Null or empty input gives -1.
   */
  public static int lastSeparatorIndex(String filePath) {
    return !isEmpty(filePath) ? Math.max(filePath.lastIndexOf("/"), filePath.lastIndexOf("\\"))
        : -1;
  }

  public static String stripFileScheme(String path) {
    return !isEmpty(path) && path.length() > 7 && path.startsWith("file://") ? path
        .substring(7) : path;
  }

  /**
   * Reads the MediaStore DATA column of the first row. It returns "" when the query gives no
   * cursor or on any exception; an empty cursor ends up there too, because getString fails after
   * moveToFirst returns false. The cursor is closed in finally on every path.
   */
  public static String getFilePathFromUri(Context context, Uri uri) {
    String ret = "";
    Cursor cursor = null;
    try {
      String[] proj = {MediaStore.Images.Media.DATA};
      cursor = context.getContentResolver().query(uri, proj, null, null, null);
      if (cursor != null) {
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        ret = cursor.getString(column_index);
        return ret;
      } else {
        return ret;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return ret;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Returns null when the stream can't be opened or decoded. Catching Throwable means an
   * OutOfMemoryError during decoding also gives null.
   */
  public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
    Bitmap result = null;
    InputStream inputStream = null;
    try {
      inputStream = context.getContentResolver().openInputStream(uri);
      result = BitmapFactory.decodeStream(inputStream);
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      if (inputStream != null) {
        IoUtils.closeSilently(inputStream);
      }
    }
    return result;
  }

  /**
   * Reads the file in 16 KB blocks and returns the lowercase hex digest, or "" if the algorithm is
   * unavailable. A timeout of 0 or less means no limit.
   */
  public static String computeDigest(File file, long timeout) throws IOException {
    final long initTime = System.currentTimeMillis();
    MessageDigest md;

    try {
      md = MessageDigest.getInstance("");
    } catch (NoSuchAlgorithmException e) {
      Should.log(e.toString());
      return "";
    }

    final InputStream digestStream = new BufferedInputStream(new FileInputStream(file));
    final byte[] digestBytes = new byte[16 * KILO];

    while (true) {
      final int length = digestStream.read(digestBytes);
      // read returns -1 only at end of file, since the buffer is never empty, and this is the only
      // exit that yields a digest.
      if (length <= 0) {
        digestStream.close();
        return Digests.toLowerHexString(md.digest());
      }

      // The time check comes after a read but before update. With a timeout of 500 ms, a read that
      // finishes at 600 ms is discarded, the stream is closed, and "" is returned.
      final long currentTime = System.currentTimeMillis();
      if (timeout > 0L && currentTime - initTime > timeout) {
        digestStream.close();
        md.reset();
        break;
      }

      md.update(digestBytes, 0, length);
    }

    return "";
  }

  /**
   * Returns false for a null, missing or non-regular file, an empty expected digest, or an empty
   * computed digest, which covers a timeout or a missing algorithm. Both sides are trimmed and
   * lowercased in Locale.ENGLISH, so "ABC1 " matches "abc1". After an IOException the computed
   * value stays "", which a non-blank expected digest does not match.
   */
  public static boolean checkDigest(File file, String digest, long timeout) {
    boolean result = false;
    if (file == null
        || !file.exists()
        || !file.isFile()
        || isEmpty(digest)) {
      return result;
    }

    String newDigest = "";
    try {
      newDigest = computeDigest(file, timeout);
      if (isEmpty(newDigest)) {
        return result;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    result = digest.trim().toLowerCase(Locale.ENGLISH)
        .equals(newDigest.trim().toLowerCase(Locale.ENGLISH));

    return result;
  }

  /**
   * Empty path gives STATUS_EMPTY_PATH (1). An existing path gives STATUS_EXISTS (2), even when it
   * is a regular file. Successful creation gives STATUS_OK (0), and a failed mkdirs gives
   * STATUS_SKIPPED (5).
   */
  public static byte ensureDirectory(final String path) {
    int result = STATUS_OK;
    if (isEmpty(path)) {
      result = STATUS_EMPTY_PATH;
    } else {
      File directory = new File(path);

      if (directory.exists()) {
        result = STATUS_EXISTS;
      } else if (!directory.mkdirs()) {
        result = STATUS_SKIPPED;
      }

    }
    return (byte) result;
  }

  /**
   * A null or missing file gives STATUS_UNKNOWN. Children are removed depth-first before the node
   * itself. The result is STATUS_OK only when every descendant and the node were deleted; any
   * failed child or failed delete leaves the default STATUS_PARTIAL, because childStatus and
   * deleteStatus then differ.
   */
  public static byte deleteRecursivelyStatus(File file) {
    int result = STATUS_PARTIAL;
    int deleteStatus = STATUS_OK;
    if (file == null || !file.exists()) {
      result = STATUS_UNKNOWN;
    } else {
      int childStatus = STATUS_OK;
      if (file.isDirectory()) {
        final File[] list = file.listFiles();
        if (list != null) {
          for (int i = 0; i < list.length; i++) {
            // any child that does not report STATUS_OK marks the result as partial
            if (childStatus != deleteRecursivelyStatus(list[i])) {
              childStatus = STATUS_PARTIAL;
            }
          }
        }
      }
      if (!file.delete()) {
        deleteStatus = STATUS_UNKNOWN;
      }
      if (deleteStatus == childStatus) {
        result = deleteStatus;
      }
    }

    return (byte) result;
  }

  /**
   * A null or missing origin gives STATUS_EMPTY_PATH. When the name is already taken in
   * directoryName, numbered variants are tried until a free one is found: with "a.txt" present it
   * tries "a(1).txt", then "a(2).txt". A directory is recreated with mkdir, so directoryName must
   * already exist, and its children are copied recursively; any child not copied whole makes the
   * result STATUS_PARTIAL.
   */
  public static byte copyToDirectory(File origin, String directoryName) {
    int success = STATUS_EMPTY_PATH;
    if (origin != null && origin.exists()) {
      int dash = 1;
      File destination = new File(directoryName + "/" + origin.getName());
      if (destination.exists()) {
        final String oname = origin.getName();
        String name = "";
        String suffix = "";
        if (-1 != oname.lastIndexOf('.')) {
          suffix = oname.substring(oname.lastIndexOf('.'));
          name = oname.substring(0, oname.lastIndexOf('.'));
        } else {
          suffix = oname;
        }
        final StringBuffer buffer = new StringBuffer();
        while (destination.exists()) {
          buffer.delete(0, buffer.length());
          buffer.append(directoryName)
              .append("/")
              .append(name)
              .append("(")
              .append(dash)
              .append(")")
              .append(suffix);
          final String target = buffer.toString();
          destination = new File(target);
          dash++;
        }
      }

      if (origin.isDirectory()) {
        // A failed mkdir stops the copy at once with STATUS_FAILED.
        if (!destination.mkdir()) {
          success = STATUS_FAILED;
          return (byte) success;
        }
        if (origin.listFiles() != null) {
          File[] flist = origin.listFiles();
          for (File child : flist) {
            // a child that is not copied whole marks the result as partial
            if (copyToDirectory(child, destination.getPath()) != STATUS_OK) {
              success = STATUS_PARTIAL;
            }
          }
        }
        if (success != STATUS_PARTIAL) {
          success = STATUS_OK;
        }
      } else {
        try {
          // The destination was just found not to exist, so the append mode of copyFileBuffered
          // simply creates it.
          copyFileBuffered(origin, destination);
        } catch (Exception e) {
          e.printStackTrace();
          success = STATUS_FAILED;
          return (byte) success;
        }
        success = STATUS_OK;
      }

    }

    return (byte) success;
  }

  public static void copyFileBuffered(File original, File updated) throws IOException {
    // Defaults to append, so copying onto an existing file adds to its end instead of replacing
    // it.
    copyFileBuffered(original, updated, true);
  }

  /**
   * Copies through 8 KB buffered streams and flushes before closing. Exceptions are printed and
   * rethrown. Closing a buffered wrapper also closes its stream, so the later closes repeat work
   * that is already done.
   */
  public static void copyFileBuffered(File originalFile, File newFile, boolean append)
      throws IOException {

    InputStream is = new FileInputStream(originalFile);
    BufferedInputStream bis = new BufferedInputStream(is);
    OutputStream os = new FileOutputStream(newFile, append);
    BufferedOutputStream bos = new BufferedOutputStream(os);

    byte[] buffer = new byte[8192];
    int len;
    try {
      while ((len = bis.read(buffer)) != -1) {
        bos.write(buffer, 0, len);
      }
      bos.flush();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      bis.close();
      is.close();
      bos.close();
      os.close();
    }

  }

  /**
   * Rejects null or blank names, names that contain any character from the table (so "a/b" fails),
   * and names that StringUtils.isTrailingDotOrSpace flags. The check runs on the trimmed name.
   */
  public static boolean isValidFileName(final String path) {
    boolean res = false;
    if (!isEmpty(path)) {
      final String temp = path.trim();
      if (temp.length() != 0) {
        for (String foo : INVALID_FILENAME_CHARS) {
          if (temp.contains(foo)) {
            return res;
          }
        }
        if (!StringUtils.isTrailingDotOrSpace(temp)) {
          res = true;
        }
      }
    }
    return res;
  }

  /**
   * Removes every occurrence of each invalid character, so "a:b?.txt" becomes "ab.txt", then
   * strips trailing dots and spaces. The result can be empty; only null input gives null.
   */
  public static String sanitizeFileName(final String path) {
    String res = null;
    if (path == null) {
      return res;
    }
    res = path.toString();
    for (String badchar : INVALID_FILENAME_CHARS) {
      res = res.replace(badchar, "");
    }
    if (StringUtils.isTrailingDotOrSpace(res)) {
      res = StringUtils.stripTrailingDotsAndSpaces(res);
    }
    return res;
  }

  /**
   * Input shorter than maxLen, null input and maxLen of 0 or less are returned unchanged. With an
   * extension, the stem is cut so the total is maxLen: "longname.txt" with maxLen 8 gives 8 - 3 -
   * 1 = 4, so the result is "long.txt". When the extension alone does not fit, the stem is
   * dropped, so maxLen 3 gives ".txt".
   */
  public static String truncateFileName(final String input, final int maxLen) {
    if (input == null || input.length() < maxLen || maxLen <= 0) {
      return input;
    }

    String res = input;
    final String ext = getFileExtension(res);
    if (isEmpty(ext)) {
      res = res.substring(0, maxLen);
    } else {
      int indexOfBlank = maxLen - ext.length() - 1;
      indexOfBlank = indexOfBlank < 0 ? 0
          : indexOfBlank;
      res = res.substring(0, indexOfBlank) + "." + ext;
    }

    return res;
  }

  public static String getFileExtension(final String path) {
    return getExtension(path, false);
  }

  /**
   * A dot at index 0 (".bashrc") or at the very end gives ""; null gives null. For "a.tar.gz" the
   * result is "gz", or ".gz" when includeSeperator is set.
   */
  public static String getExtension(final String path, boolean includeSeperator) {
    if (path == null) {
      return null;
    } else {
      final int lastIndex = path.lastIndexOf('.');
      return lastIndex <= 0 || lastIndex == path.length() - 1 ? "" :
          path.substring(!includeSeperator ? lastIndex + 1 : lastIndex);
    }
  }

  /**
   * After the last File.separator, the extension is removed: "/x/a.txt" gives "a". If there is no
   * extension, or the dot is first or last, the result is null.
   */
  public static String getBaseName(String name) {
    if (name == null) {
      return null;
    } else {
      int index = name.lastIndexOf(File.separator);
      if (index >= 0 && index < name.length()) {
        name = name.substring(index + 1);
        index = name.lastIndexOf('.');
        name = index > 0 && index != name.length() - 1 ? name.substring(0, index) : null;
      }
    }
    return name;
  }

  public static final boolean isExternalStorageReady() {
    boolean result = false;
    try {
      // Same test as isExternalStorageMounted, except that the exception is printed.
      result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static File getExternalStorageDir() {
    return Environment.getExternalStorageDirectory();
  }

  public static boolean fileExists(String path) {
    return isFileExisting(path);
  }

  /**
   * Empty path gives false, and exceptions from the existence check, such as a SecurityException,
   * are printed and also give false.
   */
  public static boolean isFileExisting(String path) {
    boolean result = false;
    if (isEmpty(path)) {
      return result;
    }
    try {
      result = new File(path).exists();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Copies a bundled asset to targetPath. It returns false when AppContextHolder has no
   * AssetManager or on any exception while copying. A failure to close either stream also turns
   * the result to false. FileOutputStream does not create parent directories, so targetPath's
   * directory must exist; an existing file there is overwritten.
   */
  public static boolean copyAsset(String assetName, String targetPath) {
    InputStream inputStream = null;
    FileOutputStream fileOutputStream = null;
    boolean result = false;
    try {
      AssetManager manager = AppContextHolder.getAssetManager();
      if (manager != null) {
        inputStream = manager.open(assetName);
        fileOutputStream = new FileOutputStream(targetPath);
        byte[] buffer = new byte[8096];
        int readCount = 0;
        while ((readCount = inputStream.read(buffer)) != -1) {
          fileOutputStream.write(buffer, 0, readCount);
        }
        result = true;
      }
    } catch (Exception e) {
      // copy failed, result stays false
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
          result = false;
        }
      }
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
          result = false;
        }
      }
    }
    return result;
  }

  // Calls Context.getExternalFilesDirs through reflection
  public static File[] getExternalFilesDirs(Context ctx, String paths) {
    // Any reflection failure, such as NoSuchMethodException where the method is missing, is
    // printed and null is returned.
    File[] result = null;
    try {
      Method m = ctx.getClass().getMethod("getExternalFilesDirs", String.class);
      if (m == null) {
        return new File[0];
      }
      Object ret = m.invoke(ctx, "");
      if (ret != null) {
        result = (File[]) ret;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Returns the first external files directory whose absolute path starts with storageRoot. It
   * returns null when storageRoot is empty, when the lookup fails, or when nothing matches.
   */
  public static File findStorageRoot(Context context, String sdcardId, final String storageRoot) {
    if (isEmpty(storageRoot)) {
      return null;
    }

    File[] files = getExternalFilesDirs(context, null);
    if (files == null) {
      return null;
    }
    for (int i = 0; i < files.length; i++) {
      File someFile = files[i];
      String path = null;
      if (someFile != null) {
        path = someFile.getAbsolutePath();
        if (path == null) {
          continue;
        }
        if (!path.startsWith(storageRoot)) {
          continue;
        }
        return someFile;
      }
    } // end files loop

    return null;
  }

  /**
   * Fields stay 0 when StatFs fails, for example on a path it rejects. Putting UNIT first keeps
   * both products in long arithmetic.
   */
  public static SpaceInfo getSpaceInfo(String root) {
    SpaceInfo info = new SpaceInfo();
    try {
      final StatFs stat = new StatFs(root);
      info.available = UNIT * stat.getBlockSize() * stat.getAvailableBlocks();
      info.total = UNIT * stat.getBlockSize() * stat.getBlockCount();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return info;
  }

  public static class SpaceInfo {

    /**
     * Byte counts filled by getSpaceInfo; both are 0 until set.
     */
    public long total, available;
  }

  /**
   * Adds one separator only when neither side already has one at the join: "a" and "b" give "a/b".
   * When both have one, both are kept, so "a/" and "/b" give "a//b"; concatPath turns that case
   * into "a/b".
   */
  public static String joinPath(String firstPath, String secondPath) {
    final int l = firstPath.length();
    boolean fsep = (l > 0 && firstPath.charAt(l - 1) == File.separatorChar);
    boolean ssep = (secondPath.length() > 0 && secondPath.charAt(0) == File.separatorChar);
    if (fsep || ssep) {
      return firstPath + secondPath;
    } else {
      return firstPath + File.separatorChar + secondPath;
    }
  }

  /**
   * Drops one trailing separator, then runs the pattern on the rest. On a match, group 1 is parsed
   * as an int and every occurrence of that text is replaced by the next number; without a match
   * "(1)" is appended. Any exception yields just "(1)".
   */
  public static final String nextNumberedName(final String source) {
    String name = null;
    try {
      String originalSource = source;
      if (source.endsWith(File.separator)) {
        originalSource = source.substring(0, source.length() - 1);
      }
      Pattern pat = Pattern.compile(BLANK_ONE);
      Matcher mat = pat.matcher(originalSource);
      if (mat.find()) {
        String numStr = mat.group(1);
        int num = Integer.parseInt(numStr);
        name = originalSource.replace(numStr, String.valueOf(num + 1));
      } else {
        name = StringUtils.concat(originalSource, "(1)");
      }
    } catch (Exception e) {
      name = StringUtils.concat(EMPTY_STRING, "(1)");
      e.printStackTrace();
    }
    return name;
  }

  /**
   * Makes sure the parent exists first through recursion; the parent path returned may be a
   * numbered variant. The name is then added, and findAvailableDirectory picks or creates the
   * final directory. An existing directory comes back unchanged, so the returned path can differ
   * from the input.
   */
  public static String createDirectories(String path) {
    String result = path;
    File dir = new File(result);
    if (!dir.isDirectory()) {
      // attempt to create the parent
      String parent = dir.getParent();
      if (StringUtils.hasText(parent)) {
        result = createDirectories(parent);
      }

      // attempt to create the directory
      String name = dir.getName();
      if (StringUtils.hasText(name)) {
        // At this time there is a known directory: result
        if (result.length() > 1) {
          result = StringUtils.concat(result, "/");
        }
        result = findAvailableDirectory(StringUtils.concat(result, name));
      }
    }
    return result;
  }

  /**
   * Loops while the path exists: an existing directory is returned, and an existing non-directory
   * moves on to the next numbered name. A missing path is created with mkdir.
   */
  private static String findAvailableDirectory(final String path) {
    String boundary = path;
    boolean exists = true;
    while (exists) {
      File dir = new File(boundary);
      exists = dir.exists();
      if (exists) {
        if (!dir.isDirectory()) {
          // existing but not a dir, try again
          boundary = FileUtils.nextNumberedName(boundary);
        } else {
          return boundary;
        }
      } else {
        // try to create the dir
        File currentDir = new File(boundary);
        boolean created = currentDir.mkdir();
        // When mkdir fails, only the next numbered name is tried, without looping further. The
        // returned path is that sibling when it exists as a directory.
        if (!created) {
          // someone else created it?
          currentDir.delete();
          String newBoundary = FileUtils.nextNumberedName(boundary);
          File nextDir = new File(newBoundary);
          // try to create the next numbered dir
          if (!nextDir.exists()) {
            created = nextDir.mkdir();
          }
          if (!created) {
            if (nextDir.exists() && nextDir.isDirectory()) {
              // someone else created this but we have a sibling
              boundary = newBoundary;
            }
          } else {
            // created this dir
            boundary = newBoundary;
          }
          return boundary;
        } else {
          // created it!
          return boundary;
        }
      }
    }
    return boundary;
  }

  /**
   * FileInputStream.available() returns an int, so the reported size is capped at
   * Integer.MAX_VALUE. A missing file or an error gives 0.
   */
  public static long getFileSize(String path) {

    long size = 0;
    File file = new File(path);
    if (file.exists()) {
      FileInputStream fis = null;
      try {
        fis = new FileInputStream(file);
        size = fis.available();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        try {
          if (fis != null) {
            fis.close();
          }
        } catch (Exception e) {
        }
      }
    }
    return size;
  }

  /**
   * Below 1024, the raw count is printed as a double, so 512 gives "512.0". Higher ranges divide
   * by 1024, 1024² or 1024³; the largest product, 1073741824, still fits in an int. 1536 bytes
   * falls into the second branch and formats 1.5 as "1.50". DecimalFormat uses the default
   * locale's decimal separator, so some locales print "1,50".
   */
  public static String formatBytes(long bytes) {

    DecimalFormat df = new DecimalFormat(DECIMAL_PATTERN);

    if (bytes < KILO) {
      return (double) bytes + BLANK_FOUR;
    } else if (bytes < KILO * KILO) {
      return df.format((double) bytes / KILO) + BLANK_THREE;
    } else if (bytes < KILO * KILO * KILO) {
      return df.format((double) bytes / (KILO * KILO)) + BLANK_TWO;
    } else {
      return df.format((double) bytes / (KILO * KILO * KILO)) + BLANK_ONE;
    }
  }

  /**
   * Cuts at the last dot: "archive.tar.gz" gives "archive.tar", and a name without a dot is
   * unchanged. Null input throws.
   */
  public static String stripExtension(String path) {
    final int indexOfDot = path.lastIndexOf('.');
    return indexOfDot >= 0 ? path.substring(0, indexOfDot) : path;
  }

  /**
   * If either side is empty, basePath is returned. Otherwise one separator is removed from each
   * side at the join before one is put back, so "/a/" and "/b" give "/a/b".
   */
  public static String concatPath(String basePath, String relativePath) {
    if (isEmpty(basePath) || isEmpty(relativePath)) {
      return basePath;
    }
    String resultPath = basePath;

    if (basePath.endsWith(File.separator)) {
      resultPath = basePath.substring(0, basePath.length() - 1);
    }

    String reltativePathBuffer = relativePath;
    if (relativePath.startsWith(File.separator)) {
      reltativePathBuffer = relativePath.substring(1);
    }
    return resultPath + File.separator + reltativePathBuffer;
  }

  /**
   * Like getFilePathFromUri, but the resolver comes from AppContextHolder. It returns "" when
   * there is no resolver or no cursor; on any exception it falls back to the Uri's own path
   * component.
   */
  public static String getPathFromUri(Uri contentUri) {
    String result = "";
    Cursor cursor = null;
    try {
      String[] proj = {MediaStore.Images.Media.DATA};
      final ContentResolver resolver = AppContextHolder.getContentResolver();
      if (resolver == null) {
        return result;
      }
      cursor = resolver.query(contentUri, proj, null, null, null);
      if (cursor != null) {
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        result = cursor.getString(column_index);
      }
      return result;
    } catch (Exception e) {
      result = contentUri.getPath();
      return result;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Canonical paths resolve ".." and symlinks before the prefix test. The added "/" makes
   * "/data/ab" not count as a child of "/data/a", and a path equal to its parent is not its own
   * child. Null arguments or an IOException give false.
   */
  public static boolean isChildOf(File child, File parent) {
    boolean result = false;
    if (child == null || parent == null) {
      return result;
    }
    try {
      final String childPath = child.getCanonicalPath();
      final String parentPath = parent.getCanonicalPath();
      result = childPath
          .startsWith(parentPath.endsWith("/") ? parentPath : parentPath + "/");
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * openInputStream2 checks the file first; the stream is always closed quietly, even when
   * decoding fails.
   */
  public static String readString(final File file, final Charset charset) throws IOException {
    FileInputStream in = null;
    try {
      in = openInputStream2(file);
      return IoUtils.toString(in, CharsetUtils.toCharsetName(charset));
    } finally {
      IoUtils.closeQuietly(in);
    }
  }

  public static String readString(final File file, final String charsetName) throws IOException {
    return readString(file, CharsetUtils.toCharset(charsetName));
  }

  /**
   * Passes file.length() as the expected size, so IoUtils.toByteArray can read exactly that many
   * bytes.
   */
  public static byte[] readAllBytes(File file) throws IOException {
    final FileInputStream inputStream = openInputStream2(file);
    try {
      return IoUtils.toByteArray(inputStream, file.length());
    } finally {
      IoUtils.closeQuietly(inputStream);
    }
  }

  /**
   * Gives each case its own exception: FileNotFoundException for a missing file, and IOException
   * with a message for a directory or an unreadable file.
   */
  public static FileInputStream openInputStream2(File file) throws IOException {
    if (!file.exists()) {
      throw new FileNotFoundException("File '" + file + "' does not exist");
    }
    if (file.isDirectory()) {
      throw new IOException(
          "File '" + file + "' exists but is a directory");
    }
    if (file.canRead() == false) {
      throw new IOException(
          "File '" + file + "' cannot be read");
    }
    return new FileInputStream(file);
  }

  public static String readString(final File file) throws IOException {
    return readString(file, Charset.defaultCharset());
  }

  public static void writeBytes(final File file, final byte[] data) throws IOException {
    writeBytes(file, data, false);
  }

  public static void writeBytes(final File file, final byte[] data, final boolean append)
      throws IOException {
    // openOutputStream creates missing parent directories. The quiet close in finally only matters
    // when the write throws.
    OutputStream out = null;
    try {
      out = openOutputStream(file, append);
      out.write(data);
      out.close(); // don't swallow close Exception if copy completes normally
    } finally {
      IoUtils.closeQuietly(out);
    }
  }

  public static FileOutputStream openOutputStream(final File file) throws IOException {
    return openOutputStream(file, false);
  }

  /**
   * Throws IOException when the target is a directory or exists but is read-only. For a new file,
   * missing parent directories are created. The stream truncates unless append is set.
   */
  public static FileOutputStream openOutputStream(final File file, final boolean append)
      throws IOException {
    if (file.exists()) {
      if (file.isDirectory()) {
        throw new IOException(
            "File '" + file + "' exists but is a directory");
      }
      if (file.canWrite() == false) {
        throw new IOException(
            "File '" + file + "' cannot be written to");
      }
    } else {
      final File parent = file.getParentFile();
      if (parent != null) {
        // mkdirs also returns false when the directory already exists, so the isDirectory check
        // keeps a parent that is already there from being treated as an error.
        if (!parent.mkdirs() && !parent.isDirectory()) {
          throw new IOException(
              "Directory '" + parent + "' could not be created");
        }
      }
    }
    return new FileOutputStream(file, append);
  }

  /**
   * Never throws: null gives false, directory contents are removed as far as possible, and the
   * result is that of the final delete of the file itself.
   */
  public static boolean deleteQuietly(final File file) {
    boolean deleted = false;
    if (file == null) {
      return deleted;
    }
    try {
      if (file.isDirectory()) {
        deleteContents(file);
      }
    } catch (final Exception ignored) {
    }

    try {
      deleted = file.delete();
    } catch (final Exception ignored) {
    }
    return deleted;
  }

  /**
   * A missing path or a non-directory throws IllegalArgumentException, and a failed listing throws
   * IOException. Every entry is tried even after failures; the last IOException is rethrown at the
   * end.
   */
  public static void deleteContents(final File directory) throws IOException {
    if (!directory.exists()) {
      final String message =
          directory + " does not exist";
      throw new IllegalArgumentException(message);
    }
    if (!directory.isDirectory()) {
      final String message =
          directory + " is not a directory";
      throw new IllegalArgumentException(message);
    }

    final File[] files = directory.listFiles();
    if (files == null) {
      throw new IOException(
          "Failed to list contents of " + directory);
    }

    IOException exception = null;
    for (final File file : files) {
      try {
        deleteFileStrict(file);
      } catch (final IOException ioe) {
        exception = ioe;
      }
    }

    if (null != exception) {
      throw exception;
    }
  }

  /**
   * Directories go through forceDelete; a regular file is deleted directly, and a failure to
   * delete throws.
   */
  public static void deleteFileStrict(final File file) throws IOException {
    // 如果是文件夹，递归删除
    if (file.isDirectory()) {
      forceDelete(file);
    } else { // 文件操作
      // Existence is recorded before delete, so a failure can be reported as FileNotFoundException
      // for a file that was absent, or as IOException for one that stayed.
      final boolean filePresent = file.exists();
      if (!file.delete()) {
        if (!filePresent) {
          throw new FileNotFoundException(
              "File does not exist: " + file);
        }
        final String message =
            "" + file;
        throw new IOException(message);
      }
    }
  }

  /**
   * A missing file is a no-op. A symlink is removed without emptying the directory it points to;
   * anything else is emptied and then deleted, and a failed delete throws.
   */
  public static void forceDelete(final File file) throws IOException {
    if (file.exists()) {
      if (!isSymlink(file)) {
        deleteContents(file);
      }
      if (!file.delete()) {
        final String message =
            "" + file + ".";
        throw new IOException(message);
      }
    }
  }

  /**
   * Always returns false on Windows, as reported by SystemFlags, and null throws
   * NullPointerException. Example: /a/link pointing to /a/real has canonical path "/a/real" but
   * absolute path "/a/link", so it counts as a link.
   */
  public static boolean isSymlink(final File file) throws IOException {
    if (file == null) {
      throw new NullPointerException(
          "File must not be null");
    }
    if (SystemFlags.isWindows()) {
      return false;
    }
    File fileInCanonicalDir = null;
    if (file.getParent() == null) {
      fileInCanonicalDir = file;
    } else {
      // Canonicalising only the parent first means links in ancestor directories are ignored and
      // only the last path component is tested.
      final File canonicalDir = file.getParentFile().getCanonicalFile();
      fileInCanonicalDir = new File(canonicalDir, file.getName());
    }

    return !fileInCanonicalDir.getCanonicalFile().equals(
        fileInCanonicalDir.getAbsoluteFile());
  }

  public static void writeString(final File file, final String data, final Charset encoding)
      throws IOException {
    writeString(file, data, encoding, false);
  }

  public static void writeString(File file, String data, String encoding) throws IOException {
    writeString(file, data, encoding, false);
  }

  /**
   * All writeString overloads end here: the text is encoded by IoUtils.write into a stream from
   * openOutputStream, which creates missing parent directories.
   */
  public static void writeString(final File file, final String data, final Charset encoding,
      boolean append) throws IOException {
    OutputStream out = null;
    try {
      out = openOutputStream(file, append);
      IoUtils.write(data, out, encoding);
      out.close(); // don't swallow close Exception if copy completes normally
    } finally {
      IoUtils.closeQuietly(out);
    }
  }

  public static void writeString(File file, String data, String encoding, boolean append)
      throws IOException {
    // CharsetUtils.toCharset resolves the encoding name before the Charset overload is used.
    writeString(file, data, CharsetUtils.toCharset(encoding), append);
  }

  public static void writeString(File file, String data) throws IOException {
    writeString(file, data, Charset.defaultCharset(), false);
  }

  public static void writeString(File file, String data, boolean append) throws IOException {
    writeString(file, data, Charset.defaultCharset(), append);
  }

}
