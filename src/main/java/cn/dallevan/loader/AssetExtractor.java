/*
 * Keeps one asset from the dallevan asset folder copied to disk only when needed, and reads the
 * entry-class meta-data from an APK. copyAssetIfChanged loads the dallevan/list properties and
 * hashes any existing copy through computeFileMd5 and toHex. On a mismatch it deletes that copy
 * and then streams the asset into place. DexSdkLoader then calls readEntryClass on the copied
 * file.
 */
package cn.dallevan.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dallevan.base.log.LogHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * Keeps files from the dallevan asset folder matched to a copy on disk. The MD5 values listed in the
 * dallevan/list properties asset decide whether a copy is needed.
 */
class AssetExtractor {
  static final String SDK_DIR = "dallevan";
  static final String SDK_NAME = "dallevan";
  static final String PORT_NAME = "port";
  private static final String LIST_FILE_NAME = "list";
  private static final String TAG = AssetExtractor.class.getSimpleName();

  /**
   * Copies dallevan/targetName from the assets into targetDir, unless the local copy already
   * matches the MD5 listed for it in the dallevan/list asset.
   */
  public final boolean copyAssetIfChanged(
      AssetManager assetManager,
      String assetName,
      String targetDir,
      String targetName
  ) {
    // If the list cannot be opened or parsed, the method returns false before anything on disk is
    // touched.
    Properties list = new Properties();
    String fileName = SDK_DIR + File.separator + LIST_FILE_NAME;
    InputStream inputStream = null;
    try {
      inputStream = assetManager.open(fileName);
      list.load(inputStream);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      closeQuietly(inputStream);
    }

    // An entry that is missing or empty means nothing is copied.
    String targetFileMd5 = list.getProperty(targetName);
    if (targetFileMd5 == null || "".equals(targetFileMd5)) {
      LogHelper.e("LoaderHelper", "Read asset " + fileName + " failed.");
      return false;
    }

    String targetPath = targetDir + File.separator + targetName;
    File targetFile = new File(targetPath);
    // The comparison is exact, so listed values must be lowercase hex like toHex produces.
    // computeFileMd5 returns null for a non-file or a read error, and null never matches a listed
    // value, so the file is copied again.
    if (targetFile.exists()) {
      String localFileMd5 = computeFileMd5(targetFile);
      if (TextUtils.equals(localFileMd5, targetFileMd5)) {
        return true;
      } else {
        targetFile.delete();
      }
    }

    File targetDirFile = new File(targetDir);
    if (!targetDirFile.exists()) {
      targetDirFile.mkdirs();
    }

    String assetFile = SDK_DIR + File.separator + targetName;
    InputStream assetInputStream = null;
    OutputStream outputStream = null;
    try {
      assetInputStream = assetManager.open(assetFile);
      outputStream = new FileOutputStream(targetPath, false);
      byte[] buffer = new byte[1024];
      while (true) {
        int size = assetInputStream.read(buffer);
        // read returns -1 at end of stream, and each pass writes only the bytes actually read,
        // which may be fewer than 1024.
        if (size <= 0) {
          break;
        }
        outputStream.write(buffer, 0, size);
      }
      // A failure while closing in the finally block is only printed and does not change this
      // result.
      return true;
    } catch (IOException e) {
      return false;
    } finally {
      closeQuietly(outputStream);
      closeQuietly(assetInputStream);
    }
  }

  /**
   * If the archive cannot be parsed, PackageInfo is null, and a missing meta-data bundle also
   * throws inside the try. Either way the method returns null instead of throwing.
   */
  public final String readEntryClass(Context context, String apkPath) {
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
      Bundle metaData = packageInfo.applicationInfo.metaData;
      return metaData.getString("entry-class");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Streams the file through an MD5 digest 1024 bytes at a time. Any Throwable, including a
   * missing MD5 algorithm, leaves the result null.
   */
  private String computeFileMd5(File file) {
    String fileMD5 = null;
    if (file.isFile()) {
      MessageDigest digest;
      FileInputStream fileInputStream = null;
      byte[] buffer = new byte[1024];
      int len;

      try {
        digest = MessageDigest.getInstance("MD5");
        fileInputStream = new FileInputStream(file);
        while ((len = fileInputStream.read(buffer, 0, 1024)) != -1) {
          digest.update(buffer, 0, len);
        }
        fileInputStream.close();
        byte[] bytes = digest.digest();
        fileMD5 = toHex(bytes);
      } catch (Throwable t) {
      }
    }

    return fileMD5;
  }

  /**
   * Writes two lowercase hex digits per byte, high nibble first. For byte 0xA7 (-89), b >>> 4 on
   * the sign-extended int gives 0x0FFFFFFA, and & 0x0f keeps only 0xA, so the pair is "a7". A
   * 16-byte MD5 becomes 32 characters.
   */
  private String toHex(byte[] bytes) {
    char[] hexDigits = {
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    char[] digest = new char[bytes.length * 2];
    int count = 0;
    for (byte b : bytes) {
      digest[count++] = hexDigits[(b >>> 4) & 0x0f];
      digest[count++] = hexDigits[b & 0x0f];
    }
    return new String(digest);
  }
}
