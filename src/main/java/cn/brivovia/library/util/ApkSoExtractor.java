/*
 * Copies the native libraries of one ABI folder out of the app's own installed APK into a target
 * directory, and checks whether the app's data lib folder holds an expected number of entries.
 * isLibCountMismatch only counts files, while extractSoFromApk finds the APK through
 * PackageManager, walks every zip entry and streams each matching .so file to disk. The two
 * methods share no state beyond the logger, so a caller can use the count check to decide whether
 * to run the extraction.
 */
package cn.brivovia.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.brivovia.library.stat.log.NGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * apk中so提取工具类
 */
public class ApkSoExtractor {

    private static final NGLog LOG = NGLog.getLogger(ApkSoExtractor.class.getName());

    /**
     * 检测安装路径下的so是否完整(applicationInfo.dataDir)。
     * 
     * @param liblistlen 检测的so链表长度,当非系统应用下的so个数和liblistlen不等，执行提取so
     */
    public static boolean isLibCountMismatch(Context context, int liblistlen) {
        // A null context is treated as "no mismatch", so callers skip extraction.
        if (context == null) {
            return false;
        }
        // System packages are never reported as mismatched; only a non-system app's dataDir/lib
        // folder is counted.
        boolean isSysApp = PackageUtils.isSystemPackage(context, context.getPackageName());
        if (!isSysApp) {
            String packageLastPath = context.getApplicationInfo().dataDir + "/lib/";
            File file = new File(packageLastPath);
            File[] files = file.listFiles();
            // listFiles gives null when the folder is missing, which counts as a mismatch. Every
            // entry is counted, including subfolders, so liblistlen 3 with 2 entries returns true.
            return files == null || files.length != liblistlen;
        }
        return false;
    }

    /**
     * 从获取apk包中so文件提取到targetFilePath下面
     * 
     * @param context
     * @param soName 类似：armeabi-v7a
     * @param targetFilePath：目标位置
     * @return true,如果提取成功
     */
    public static boolean extractSoFromApk(Context context, String soName, String targetFilePath) {
        // 入参检测
        if (context == null) {
            return false;
        }

        // An empty target path returns false before the APK is opened.
        if (TextUtils.isEmpty(targetFilePath)) {
            return false;
        }

        ZipInputStream zipInputStream = null;
        String srcFilePath;
        boolean result = false;
        byte[] buffer = new byte[1024];
        int count = 0;
        String libPrefix = "";
        PackageManager pm = context.getPackageManager();
        try {
            try {
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                srcFilePath = info.sourceDir;
            } catch (Exception e) {
                LOG.error(e);
                srcFilePath = null;
            }
            // 如果结果文件不存在，创建它
            File ff = new File(targetFilePath);
            if (!ff.exists()) {
                // The result of mkdirs is not checked; if the folder still cannot be written, the
                // FileOutputStream below throws into the outer catch and the result stays false.
                ff.mkdirs();
            }

            // 读取所有相关so文件
            FileOutputStream fos;
            if (srcFilePath != null) {
                zipInputStream = new ZipInputStream(new FileInputStream(srcFilePath));
                // 指定要加载的so库
                libPrefix = "lib/" + soName + "/";
            }

            if (zipInputStream != null) {
                ZipEntry entry;
                while ((entry = zipInputStream.getNextEntry()) != null) {
                    String entryname = entry.getName();
                    if (entryname != null && entryname.endsWith(".so")) {
                        if (entryname.startsWith(libPrefix)) {
                            entryname = entryname.substring(libPrefix.length());
                            File libFile = new File(targetFilePath + File.separator + entryname);
                            fos = new FileOutputStream(libFile);
                            try {
                                // On a ZipInputStream, read returns only the current entry's bytes
                                // and reports the end at that entry's end, so each file receives
                                // exactly its own data.
                                while ((count = zipInputStream.read(buffer)) > 0) {
                                    fos.write(buffer, 0, count);
                                }
                            } finally {
                                // Each output stream is closed even if copying fails; the
                                // exception then reaches the outer catch and the result stays
                                // false.
                                fos.close();
                            }
                        }
                    }
                    zipInputStream.closeEntry();
                }
                LOG.debug("unzipApkForGetSo success.");
                // Success is reported once the whole archive has been walked, even when no entry
                // matched the prefix.
                result = true;
            }
        } catch (Exception ex) {
            LOG.error(ex);
        } finally {
            try {
                if (zipInputStream != null)
                    zipInputStream.close();
            } catch (IOException e) {
                LOG.error(e);
            }
        }
        return result;
    }
}
