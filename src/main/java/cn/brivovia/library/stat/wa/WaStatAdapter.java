/*
 * Adapts the WA statistics library to this app. setUp configures WaEntry with the app key,
 * categories, aggregate fields and callbacks, while the other public methods supply file storage,
 * device identity, server addresses and debug state. Data kept on disk passes through
 * encodeDataToFile and decodeFileToData, which encrypt outside debug builds. Uploads come in
 * through send, which walks the list from getServerUrls and posts the payload with upload until a
 * server answers HTTP 200. AppConfig's debug flag decides encryption, assertion handling and
 * whether a tester is installed.
 */
package cn.brivovia.library.stat.wa;

import android.content.Context;
import android.text.TextUtils;

import cn.brivovia.library.config.AppConfig;
import cn.brivovia.library.security.AesUtil;
import cn.brivovia.library.security.M9Codec;
import cn.brivovia.library.security.SecureCodec;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.util.DeviceInfoUtils;
import cn.brivovia.library.util.DeviceUtils;
import cn.brivovia.library.util.IdManager;

import com.wa.base.wa.WaEntry;
import com.wa.base.wa.config.CategoryConfig;
import com.wa.base.wa.config.WaConfig;
import com.wa.base.wa.net.WaNet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * Wa 统计埋点: the WA setup (setUp()) and the transport that posts the uploads to the WA servers.
 */
public class WaStatAdapter implements WaNet.Transport {

    private static final String LOG_PREFIX = "waLog#";
    /**
     * The level is looked up when the class loads, so logging rules for this class name must be in
     * place before then; otherwise LOG writes nothing.
     */
    static final NGLog LOG = NGLog.getLogger(WaStatAdapter.class.getName());
    static long lastFlushTime = 0;
    /**
     * Read from AppConfig when the class loads, so AppConfig must already hold the key at that
     * point.
     */
    private static String appKey = AppConfig.getInstance().getStatAppKey();
    SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Holds the files directory path after the first successful lookup in getFilesDirPath.
     */
    private String cachedFilesDir = null;
    String cachedVersion = null;
    String cachedBuild = null;
    String cachedChannel = null;
    String cachedTplVer = null;
    String cachedAppName = null;
    String cachedAppFlag = null;

    public void setUp() {
        try {
            // Sets the static fields shortTimeout and longTimeout of WaConfig to 30000 by
            // reflection. A failure is only logged, and the rest of setup still runs.
            Field gUploadWifiTimeInterval = WaConfig.class.getDeclaredField("shortTimeout");
            gUploadWifiTimeInterval.setAccessible(true);
            gUploadWifiTimeInterval.set(null, 30000);
            Field gUploadMobileTimeInterval = WaConfig.class.getDeclaredField("longTimeout");
            gUploadMobileTimeInterval.setAccessible(true);
            gUploadMobileTimeInterval.set(null, 30000);
            LOG.debug("fix gUploadWifiTimeInterval & gUploadMobileTimeInterval ok");
        } catch (Exception e) {
            LOG.error(e);
        }

        // Assertion failures are fatal in debug builds only (see WaEnvironment.onAssertFail).
        WaConfig.setDebugFlag(AppConfig.getInstance().isDebug());
        // The app key is applied before any category, aggregate setting or callback is registered.
        WaEntry.reset(appKey);
        WaEntry.setCategory("corepv", new CategoryConfig(1));
        WaEntry.setCategory("ctBase", new CategoryConfig(1));
        WaEntry.setCategory("ctDownload", new CategoryConfig(1));
        WaEntry.setCategory("ctAgoo", new CategoryConfig(1));
        WaEntry.setCategory("ctDallevan", new CategoryConfig(1));

        CategoryConfig perfCfg = new CategoryConfig(3);
        WaEntry.setCategory("ctPerf", perfCfg);

        // 聚合属性
        WaEntry.setAggregateConfig(new String[]{"ver", "build", "channel", "tplVer", "appName", "appFlag"},
                new String[]{"net", "tm", "ucid"},
                WaEntry.AggTmCfg.END, null);

        WaEntry.registerItem(new WaParamProvider(this));
        WaEntry.addListener("forced", new WaUploadInfoListener(this));
        if (AppConfig.getInstance().isDebug()) {
            WaEntry.setTester(new WaLogWriter(this));
        }
        // Runs last, after all categories are registered, and only when WaLogSwitch reports
        // statistics off; the log line marks this as disabling the categories.
        if (!WaLogSwitch.getInstance().isWaOn()) {
            LOG.debug("waLog#flex - disabaleWaCategory called 0");
            CategoryConfig.loadConfig("0");
        }
    }

    /**
     * Returns false for null data or on any write or encryption failure. An existing file is
     * truncated and overwritten.
     */
    public boolean encodeDataToFile(byte[] data, File file) {
        if (data == null) {
            LOG.error("waLog#encodeData2File param data == null");
            return false;
        }
        LOG.debug("waLog#数据落地 - " + file.getAbsolutePath());
        boolean writeSuc = false;
        FileOutputStream fos = null;
        // 非调试模式下落盘数据加密
        try {
            fos = new FileOutputStream(file);
            // The debug flag picks the format: plain bytes in debug builds, AES with
            // AesUtil.defaultKey otherwise.
            fos.write(AppConfig.getInstance().isDebug() ? data : AesUtil.encrypt(data, AesUtil.defaultKey));
            writeSuc = true;
        } catch (Exception e) {
            LOG.error(e);
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LOG.warn(e);
                }
            }
        }

        return writeSuc;
    }

    /**
     * Reads the whole file into memory. Returns null if the file is empty, missing, unreadable or
     * fails to decode.
     */
    public byte[] decodeFileToData(File file) {
        // 读文件内容
        LOG.debug("waLog#decodeFile2Data");
        byte[] data = null;

        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();
            byte[] temp = new byte[4096];
            int len;
            while ((len = inputStream.read(temp)) != -1) {
                if (len > 0) {
                    outputStream.write(temp, 0, len);
                }
            }

            // 非调试模式下需解密落盘数据
            if (outputStream.size() > 0) {
                byte[] fileData = outputStream.toByteArray();
                // Outside debug builds two formats are accepted: bytes that SecureCodec recognises
                // by the M9 prefix go to M9Codec, and anything else is AES-decrypted with the key
                // encodeDataToFile uses. In debug builds the bytes come back unchanged, so a file
                // written by a non-debug build would be returned still encrypted.
                data = AppConfig.getInstance().isDebug() ? fileData : SecureCodec.hasM9Prefix(fileData) ? M9Codec.decode(fileData) : AesUtil.decrypt(fileData, AesUtil.defaultKey);
            }

        } catch (Exception e) {
            LOG.error(e);
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                LOG.warn(e);
            }
        }

        return data;
    }

    /**
     * Returns the payload unchanged. A null payload is logged but still returned, so send passes
     * it on to upload.
     */
    public byte[] encodeForUploading(byte[] data) {
        if (null == data) {
            LOG.error("waLog#encodeForUploading param data == null");
        }
        return data;
    }

    public String b() {
        return null;
    }

    /**
     * The message is logged in every build. The thrown Error is not an Exception, so ordinary
     * catch (Exception) blocks do not stop it.
     */
    public void onAssertFail(String message) {
        LOG.debug("waLog#assertFail:" + message);
        if (AppConfig.getInstance().isDebug()) {
            throw new Error(message);
        }
    }

    public boolean isStatDebugMode() {
        return AppConfig.getInstance().isStatDebugMode();
    }

    public boolean d() {
        // Always the negation of isStatDebugMode().
        return !isStatDebugMode();
    }

    public String getFilesDirPath() {
        // When no directory is found, null is returned without caching, so the next call tries
        // again.
        if (!TextUtils.isEmpty(cachedFilesDir)) {
            return cachedFilesDir;
        }
        Context context = AppConfig.getInstance().getContext();
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            return null;
        }
        cachedFilesDir = filesDir.getAbsolutePath();
        return cachedFilesDir;
    }

    public String getDeviceId() {
        return IdManager.getId();
    }


    public String[] getServerUrls() {
        LOG.debug("waLog#getWaServerUrls");
        // When the start switch is on, only the start server is used, with no backup. Otherwise
        // the primary comes before the backup, and send tries them in that order.
        if (WaLogSwitch.getInstance().isStartEnabled()) {
            String[] serverUrls = {
                    AppConfig.getInstance().getWaStartServerUrl()
            };
            return serverUrls;
        }

        String serverUrls[] = {
                AppConfig.getInstance()
                        .getWaServerUrl(),
                AppConfig.getInstance().getWaBackupServerUrl()};
        return serverUrls;
    }

    /**
     * Builds a new map on each call. The model and IMSI values are URL-encoded with the platform's
     * default charset; the other values go in as they are.
     */
    public HashMap<String, String> getPublicHead() {

        LOG.debug("waLog#getPublicHead");
        Context context = AppConfig.getInstance().getContext();

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("imei", DeviceInfoUtils.getDeviceId(context));
        param.put("api", String.valueOf(android.os.Build.VERSION.SDK_INT));
        param.put("model", URLEncoder.encode(android.os.Build.MODEL));
        param.put("brand", android.os.Build.BRAND);
        param.put("mac", DeviceUtils.getMacAddress(context));
        param.put("imsi", URLEncoder.encode(DeviceInfoUtils.getSubscriberId(context)));
        param.put("fr", "android");
        param.put("did", IdManager.getId());

        return param;
    }


    /**
     * Transport of WaNet: tries the server URLs in turn until one answers HTTP 200.
     */
    @Override
    public int send(byte[] data) {
        int status = -1;
        // Example: if the primary answers 500 and the backup 200, the result is 200. If every
        // server fails, the last server's status is returned (-1 if it threw), and an empty list
        // returns -1 without any request.
        for (String url : getServerUrls()) {
            status = upload(url, encodeForUploading(data));
            if (status == HttpURLConnection.HTTP_OK) {
                break;
            }
        }
        return status;
    }

    /**
     * Posts data to url; returns the HTTP status, or -1 when no answer came.
     */
    public int upload(String url, byte[] data) {
        LOG.debug("waLog#" + String.format("uploadlog - pid:%d,tid:%d,url:%s",
                android.os.Process.myPid(), android.os.Process.myTid(), url));

        InputStream is = null;
        ByteArrayOutputStream baos = null;

        HttpURLConnection con = null;
        int result = -1;
        try {
            URL postURL = new URL(url);
            con = (HttpURLConnection) postURL.openConnection();
            con.setRequestMethod("POST");
            // Connecting and reading may each wait up to 15 seconds for every server tried.
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            con.setDoInput(true);
            con.setDoOutput(true);

            // The stream is closed right after writing; getResponseCode then waits for the
            // server's answer.
            OutputStream os = con.getOutputStream();
            os.write(data);
            os.flush();
            os.close();

            int statusCode = con.getResponseCode();

            result = statusCode;
            LOG.debug("waLog#uploadlog -  statusCode:" + statusCode);
            // The response body is read (and dropped) only for HTTP 200.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                baos = new ByteArrayOutputStream();
                is = con.getInputStream();
                byte[] temp = new byte[1024];
                int length;
                while ((length = is.read(temp)) >= 0) {
                    baos.write(temp, 0, length);
                }
            }

        } catch (Throwable t) {
            // Every Throwable ends here; the result then stays -1 unless a status was read.
            LOG.error("waLog#uploadlog msg:%s  ,cause:%s", t.getMessage(), t.getCause());
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    LOG.error(e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LOG.error(e);
                }
            }
            // Disconnect runs on every path, after both streams are closed.
            if (null != con) {
                con.disconnect();
            }
        }
        return result;
    }

    public Class<?> i() {
        return null;
    }

}
