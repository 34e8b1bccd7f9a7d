// Stand-in for the native crash SDK's entry (outside code, renamed into cn.dallevan.crashsdk).
// Only Java crashes are caught (there is no native part). Each crash or custom log is written as a
// text file (zipped when CustomInfo asks) under <files>/crashsdk/logs, with the header and stat
// infos the app added and the text of every registered info callback, and the client hears of it
// through onLogGenerated. uploadCrashLogs hands each log to onBeforeUploadLog within the daily
// limits and moves what it gets back to <files>/crashsdk/uploaded: there is no upload server.
// The state of the last run (exited, crashed, killed; foreground or background) and the crash
// counts are kept in the app's preferences.
package cn.dallevan.crashsdk.export;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CrashApi {
    private static final String TAG = "CrashSdk";
    private static final String PREFS = "crashsdk_stand_in";
    private static final String KEY_STATE = "run_state";
    private static final String KEY_DAY = "upload_day";
    private static final String KEY_DAY_COUNT = "upload_count";
    private static final String KEY_DAY_BYTES = "upload_bytes";
    private static final String KEY_STAT = "stat_";
    private static final int LOGCAT_LINES = 200;

    // Run states kept for the next start; getLastExitType turns them into exit types:
    // 1 exited normally, 2 crashed in foreground, 3 crashed in background, 4 unknown,
    // 5 ended without a crash in foreground, 6 the same in background.
    private static final int STATE_EXITED = 1;
    private static final int STATE_CRASH_FG = 2;
    private static final int STATE_CRASH_BG = 3;
    private static final int STATE_RUN_FG = 5;
    private static final int STATE_RUN_BG = 6;

    // Crash count types handed to onAddCrashStats.
    private static final int STAT_FG_ALL = 2;
    private static final int STAT_JAVA_FG = 3;
    private static final int STAT_JAVA_BG = 4;

    private static CrashApi instance;

    private final Context context;
    private final CustomInfo customInfo;
    private final VersionInfo versionInfo;
    private final ICrashClient client;
    private final String uploadUrl;
    private final SharedPreferences prefs;
    private final File logDir;
    private final File uploadedDir;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, String> statInfos = new LinkedHashMap<String, String>();
    private final List<String> callbackKeys = new ArrayList<String>();
    private final int lastExitType;
    private volatile boolean foreground = true;
    private boolean mainProcess;
    private boolean nativeLoaded;
    private volatile Throwable uncaughtException;
    private Thread.UncaughtExceptionHandler replacedHandler;

    private CrashApi(Context context, CustomInfo customInfo, VersionInfo versionInfo, ICrashClient client,
                     String uploadUrl) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.customInfo = customInfo != null ? customInfo : new CustomInfo();
        this.versionInfo = versionInfo != null ? versionInfo : new VersionInfo();
        this.client = client;
        this.uploadUrl = uploadUrl;
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        File root = new File(this.context.getFilesDir(), "crashsdk");
        logDir = new File(root, "logs");
        uploadedDir = new File(root, "uploaded");
        lastExitType = toExitType(prefs.getInt(KEY_STATE, STATE_EXITED));
        saveState(STATE_RUN_FG);
    }

    /**
     * One instance per process; a second call gives the first one back and tells its client.
     */
    public static synchronized CrashApi createInstance(Context context, CustomInfo customInfo, VersionInfo versionInfo,
                                                       ICrashClient client, String uploadUrl, boolean enableJavaLog,
                                                       boolean enableNativeLog, boolean enableUnexpLog) {
        if (instance != null) {
            if (client != null) {
                client.onCrashRestarting(true);
            }
            return instance;
        }
        instance = new CrashApi(context, customInfo, versionInfo, client, uploadUrl);
        if (enableJavaLog) {
            instance.installJavaHandler();
        }
        return instance;
    }

    public void registerInfoCallback(String keyName, int flags) {
        synchronized (callbackKeys) {
            if (!callbackKeys.contains(keyName)) {
                callbackKeys.add(keyName);
            }
        }
    }

    public void addHeaderInfo(String key, String value) {
        synchronized (headers) {
            headers.put(key, value);
        }
    }

    public void addStatInfo(String key, String value) {
        synchronized (statInfos) {
            statInfos.put(key, value);
        }
    }

    public void setForeground(boolean isForeground) {
        foreground = isForeground;
        int state = prefs.getInt(KEY_STATE, STATE_RUN_FG);
        if (state == STATE_RUN_FG || state == STATE_RUN_BG) {
            saveState(isForeground ? STATE_RUN_FG : STATE_RUN_BG);
        }
    }

    public void onExit() {
        saveState(STATE_EXITED);
    }

    public void setMainProcess() {
        mainProcess = true;
    }

    public void crashSoLoaded() {
        nativeLoaded = true;
    }

    public int getLastExitType() {
        return lastExitType;
    }

    /**
     * A new or updated install starts its crash counts and daily upload counts afresh.
     */
    public void setNewInstall() {
        resetCrashStats(true);
        prefs.edit().remove(KEY_DAY).remove(KEY_DAY_COUNT).remove(KEY_DAY_BYTES).commit();
    }

    public Throwable getUncaughtException() {
        return uncaughtException;
    }

    public void generateCustomLog(CustomLogInfo info) {
        if (info == null || info.mData == null) {
            return;
        }
        File file = writeLog(info.mLogType, info.mData.toString(), info.mAddHeader, info.mAddLogcat, info.mAddFooter);
        if (file != null && client != null) {
            client.onLogGenerated(file, info.mLogType);
        }
    }

    /**
     * Writes the crash counts gathered so far, with the stat infos, as a "crashstat" log that goes
     * out with the next upload.
     */
    public void reportCrashStats(boolean currentProcessOnly) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(KEY_STAT)) {
                sb.append(entry.getKey().substring(KEY_STAT.length())).append(": ").append(entry.getValue()).append('\n');
            }
        }
        if (sb.length() > 0) {
            writeLog("crashstat", sb.toString(), false, false, true);
        }
    }

    public void resetCrashStats(boolean currentProcessOnly) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(KEY_STAT)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    /**
     * Hands the waiting logs, oldest first, to the client and moves them to the uploaded folder,
     * until the day's count or byte limit is reached (a limit of 0 or less means none).
     */
    public synchronized void uploadCrashLogs() {
        File[] files = logDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        sortOldestFirst(files);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        int count = 0;
        long bytes = 0;
        if (today.equals(prefs.getString(KEY_DAY, null))) {
            count = prefs.getInt(KEY_DAY_COUNT, 0);
            bytes = prefs.getLong(KEY_DAY_BYTES, 0);
        }
        uploadedDir.mkdirs();
        for (File file : files) {
            if (customInfo.mMaxUploadCrashLogCountPerDay > 0 && count >= customInfo.mMaxUploadCrashLogCountPerDay) {
                break;
            }
            if (customInfo.mMaxUploadBytesPerDay > 0 && bytes + file.length() > customInfo.mMaxUploadBytesPerDay) {
                break;
            }
            File upload = client != null ? client.onBeforeUploadLog(file) : file;
            if (upload == null || !upload.exists()) {
                continue;
            }
            long length = upload.length();
            if (upload.renameTo(new File(uploadedDir, upload.getName()))) {
                if (!upload.equals(file)) {
                    file.delete();
                }
                count++;
                bytes += length;
                debug("handed " + upload.getName() + " for " + uploadUrl);
            }
        }
        prefs.edit().putString(KEY_DAY, today).putInt(KEY_DAY_COUNT, count).putLong(KEY_DAY_BYTES, bytes).commit();
    }

    private void installJavaHandler() {
        replacedHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                onJavaCrash(thread, ex);
            }
        });
    }

    void onJavaCrash(Thread thread, Throwable ex) {
        uncaughtException = ex;
        boolean inForeground = foreground;
        saveState(inForeground ? STATE_CRASH_FG : STATE_CRASH_BG);
        if (inForeground) {
            addCrashStat(STAT_FG_ALL);
            addCrashStat(STAT_JAVA_FG);
        } else {
            addCrashStat(STAT_JAVA_BG);
        }
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        File file = writeLog("java", "thread: " + thread.getName() + "\n" + trace, true, true, true);
        if (file != null && client != null) {
            client.onLogGenerated(file, "java");
        }
        if (customInfo.mCallJavaDefaultHandler && replacedHandler != null) {
            replacedHandler.uncaughtException(thread, ex);
        }
    }

    private void addCrashStat(int type) {
        if (!customInfo.mEnableStatReport) {
            return;
        }
        if (client == null || client.onAddCrashStats(context.getPackageName(), type, 1)) {
            String key = KEY_STAT + type;
            prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
        }
    }

    private synchronized File writeLog(String logType, String body, boolean addHeader, boolean addLogcat,
                                       boolean addFooter) {
        StringBuilder sb = new StringBuilder();
        if (addHeader) {
            sb.append("version: ").append(versionInfo.mVersion).append(" (").append(versionInfo.mSubVersion)
                    .append(") build ").append(versionInfo.mBuildSeq).append('\n');
            sb.append("process: ").append(mainProcess ? "main" : "other").append(", ")
                    .append(foreground ? "foreground" : "background").append('\n');
            sb.append("native: ").append(nativeLoaded ? "loaded" : "not loaded").append('\n');
            synchronized (headers) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    sb.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
                }
            }
            List<String> keys;
            synchronized (callbackKeys) {
                keys = new ArrayList<String>(callbackKeys);
            }
            for (String key : keys) {
                String info = client != null ? client.onGetCallbackInfo(key) : null;
                sb.append("--- ").append(key).append(" ---\n").append(info != null ? info : "").append('\n');
            }
        }
        sb.append("--- ").append(logType).append(" ---\n").append(body).append('\n');
        if (addLogcat) {
            sb.append("--- logcat ---\n").append(readLogcat());
        }
        if (addFooter) {
            sb.append("--- stat ---\n");
            synchronized (statInfos) {
                for (Map.Entry<String, String> entry : statInfos.entrySet()) {
                    sb.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
                }
            }
            sb.append("time: ").append(System.currentTimeMillis()).append('\n');
        }

        logDir.mkdirs();
        String prefix = customInfo.mCrashLogPrefix != null ? customInfo.mCrashLogPrefix : "crash";
        String name = prefix + "_" + versionInfo.mVersion + "_"
                + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + "_" + logType + ".log";
        File file = new File(logDir, customInfo.mZipLog ? name + ".zip" : name);
        OutputStream out = null;
        try {
            byte[] data = sb.toString().getBytes("UTF-8");
            if (customInfo.mZipLog) {
                ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
                out = zip;
                zip.putNextEntry(new ZipEntry(name));
                zip.write(data);
                zip.closeEntry();
            } else {
                out = new FileOutputStream(file);
                out.write(data);
            }
        } catch (Exception e) {
            debug("write log failed: " + e);
            file = null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
            }
        }
        pruneLogs();
        return file;
    }

    /**
     * Keeps at most mMaxCrashLogFilesCount waiting logs; the oldest go first.
     */
    private void pruneLogs() {
        File[] files = logDir.listFiles();
        int max = customInfo.mMaxCrashLogFilesCount;
        if (files == null || max <= 0 || files.length <= max) {
            return;
        }
        sortOldestFirst(files);
        for (int i = 0; i < files.length - max; i++) {
            files[i].delete();
        }
    }

    private static void sortOldestFirst(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long diff = a.lastModified() - b.lastModified();
                return diff != 0 ? (diff < 0 ? -1 : 1) : a.getName().compareTo(b.getName());
            }
        });
    }

    private static String readLogcat() {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", String.valueOf(LOGCAT_LINES)});
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Throwable t) {
            sb.append("(logcat unavailable)\n");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignore) {
                }
            }
        }
        return sb.toString();
    }

    private void saveState(int state) {
        prefs.edit().putInt(KEY_STATE, state).commit();
    }

    private static int toExitType(int state) {
        switch (state) {
            case STATE_EXITED:
            case STATE_CRASH_FG:
            case STATE_CRASH_BG:
            case STATE_RUN_FG:
            case STATE_RUN_BG:
                return state;
            default:
                return 4;
        }
    }

    private void debug(String msg) {
        if (customInfo.mDebugCrashSDK) {
            Log.d(TAG, msg);
        }
    }
}
