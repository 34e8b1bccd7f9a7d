/*
 * Acts as the support module with mostly inert members: setters and recorders do nothing, and text
 * getters return fixed Chinese strings. Its real work is recovering from a failed native library
 * load by loading the library from app-private storage, first extracting the APK's libraries there
 * when the file is missing.
 */
package cn.brivovia.library.assistant;

import cn.brivovia.library.module.SupportModule;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.util.ApkSoExtractor;

import java.io.File;

public class ErrorReportingFallback extends SupportModule {
    private static final NGLog logger = NGLog.getLogger(ErrorReportingFallback.class.getName());

    @Override
    public boolean initialize() {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public String getTag() {
        return "";
    }

    @Override
    public void setLibraryPath(String libraryPath) {

    }

    @Override
    public String getSoName() {
        return "";
    }

    @Override
    public void setSoName(String soName) {

    }

    /**
     * so加载异常回调 - 自己从APK解压so后加载
     */
    @Override
    public void loadLibraryFallback(Throwable throwable, String soName) {
        logger.warn(throwable);
        try {
            // Only the armeabi directory is used, whatever the device's ABI.
            String targetCpuAbi = "armeabi"; //这里不做处理了
            // For a data dir /data/data/x this gives /data/data/x/lib1/lib/armeabi/ with a
            // trailing slash.
            String libStorePath = String.format("%s/lib1/lib/%s/", context.getApplicationInfo().dataDir, targetCpuAbi);

            boolean dexSoExist = false;
            // soName is the bare name, so "foo" resolves to libfoo.so inside libStorePath.
            File targetSo = new File(String.format("%s/lib%s.so", libStorePath, soName));
            if (targetSo.exists() && targetSo.isFile()) {
                dexSoExist = true;
            }

            if (!dexSoExist) {
                // The extraction result is only logged; System.load runs either way, and if the
                // file is still absent it throws into the catch below.
                boolean result = ApkSoExtractor.extractSoFromApk(context, targetCpuAbi, libStorePath);
                logger.debug("SoLoadFailedUtil.unzipApkForGetSo result=" + result, new Object[0]);

                //重新加载
                System.load(targetSo.getAbsolutePath());
            } else {
                System.load(targetSo.getAbsolutePath());
            }

            logger.debug("Fix loadLibraryFailed success.", new Object[0]);
        } catch (Throwable t) {
            // Any failure, including an UnsatisfiedLinkError from System.load, is logged and
            // swallowed, so the caller gets no signal that recovery failed.
            logger.error(t);
        }

    }

    @Override
    public String getLocalizedText(String resName) {
        return "";
    }

    @Override
    public void recordEvent(String eventId, String json, int durationMs) {

    }

    @Override
    public void recordMetric(String date, long clazz, int metric, long avgMetric) {

    }

    @Override
    public String getJustNowText() {
        return "刚刚";
    }

    @Override
    public String getYesterdayText() {
        return "昨天";
    }

    @Override
    public String getMinutesAgoText(int minutes) {
        // Returns the pattern with its %1$d placeholder unfilled; formatting it with 5 gives 5分钟前.
        return "%1$d分钟前";
    }

    @Override
    public String getHoursAgoText(int hours) {
        return "%1$d小时前";
    }

    @Override
    public String getDaysAgoText(int days) {
        return "%1$d天前";
    }

    @Override
    public String getMonthsAgoText(int months) {
        return "%1$d月前";
    }

}
