/*
 * Singleton that sets up the crash SDK and keeps it ahead of other uncaught-exception handlers.
 * init builds the SDK options, creates crashApi with CrashClientCallback as its callback, loads
 * the native library, fills stat and header fields from persisted game data, reports the last exit
 * type, subscribes to foreground changes and queues an UploadTask. The gameId, version and channel
 * fields are shared between addStatInfos and addHeaderInfos, so stats must be read first.
 * insureCrashHandler reinstalls the SDK's handler and saves the displaced ones, which
 * CrashClientCallback calls after a Java crash.
 */
package cn.dallevan.crash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.dallevan.base.crash.ICrashHandler;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.taskpool.NetworkTaskPool;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.AppUtil;
import cn.dallevan.base.utils.DeviceUtil;
import cn.dallevan.base.utils.PackageUtil;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.crashsdk.export.CrashApi;
import cn.dallevan.crashsdk.export.CustomInfo;
import cn.dallevan.crashsdk.export.CustomLogInfo;
import cn.dallevan.crashsdk.export.ICrashClient;
import cn.dallevan.crashsdk.export.VersionInfo;
import cn.dallevan.ut.device.UTDevice;

import java.io.File;

public class CrashManager implements ICrashHandler, IStateChanage {

    static final String TAG = CrashManager.class.getSimpleName();
    private static final String CUSTOM_JAVA_LOG_KEY = "custom_java";

    /* 上报地址 */
    private static final String UPLOAD_URL = "http://crash-upload.example:8012/upload";
    /**
     * Start of the SDK log version tag; buildLogPrefix appends the game id.
     */
    private static final String LOG_PREFIX = "hya";
    /* 无异常退出的延迟时间 */
    private static final int UNEXP_DELAY_MS = 60_000;
    /* 本地保存的最大的crash日志文件个数 */
    private static final int MAX_CRASH_LOG_FILES = 100;
    /* 每天上传的最大字节数 */
    private static final int MAX_UPLOAD_BYTES = 10 * 1024 * 1024;

    /**
     * Written by CrashClientCallback when a crash is attributed to SDK_PACKAGE, then read and
     * cleared by addStatInfos.
     */
    private static final String CRASH_ORIGIN_KEY = "crashOrigin";

    private static final String SDK_PACKAGE = "cn.dallevan";
    private static final String GAME_SDK_PACKAGE = "cn.uc.gamesdk";

    /* 以下为和crash日志一起提交的头部信息字段 */
    private static final String KEY_PREFIX = "mt_";
    private static final String KEY_GAME_ID = KEY_PREFIX + "game_id";
    private static final String KEY_GAME_NAME = KEY_PREFIX + "game_name";
    /**
     * Sent by addHeaderInfos with the build_time string resource.
     */
    private static final String KEY_BUILD_TIME = KEY_PREFIX + "build_time"; // sdkBuild
    /**
     * Sent by addHeaderInfos with the persisted ft_build_seq value, default 0.
     */
    private static final String KEY_BUILD_TIME_GAME = KEY_PREFIX + "build_time_game"; // buildSeq
    private static final String KEY_VERSION_NAME = KEY_PREFIX + "version_name";
    private static final String KEY_VERSION_CODE = KEY_PREFIX + "version_code";
    private static final String KEY_USER_ID = KEY_PREFIX + "user_id";
    private static final String KEY_CHANNEL_ID = KEY_PREFIX + "channel_id";
    private static final String KEY_CHANNEL_VER = KEY_PREFIX + "channel_ver";
    private static final String KEY_PKG_NAME = KEY_PREFIX + "pkg_name";
    private static final String KEY_IMEI = KEY_PREFIX + "imei";
    private static final String KEY_IMSI = KEY_PREFIX + "imsi";
    private static final String KEY_MAC = KEY_PREFIX + "mac";
    private static final String KEY_MODEL = KEY_PREFIX + "model";
    private static final String KEY_BRAND = KEY_PREFIX + "brand";
    private static final String KEY_RES_X = KEY_PREFIX + "resX";
    private static final String KEY_RES_Y = KEY_PREFIX + "resY";
    private static final String KEY_ORIENT = KEY_PREFIX + "orient"; // 横竖屏 L P
    private static final String KEY_NET = KEY_PREFIX + "net";
    private static final String KEY_NET_TYPE = KEY_PREFIX + "net_type";
    private static final String KEY_SDK_VERSION = KEY_PREFIX + "ve";
    private static final String KEY_SI = KEY_PREFIX + "si";
    private static final String KEY_OS = KEY_PREFIX + "os";
    private static final String KEY_OS_VER = KEY_PREFIX + "os_ver";
    private static final String KEY_OS_BUILD = KEY_PREFIX + "fr";
    private static final String KEY_CRASH_TIME = KEY_PREFIX + "ctime";
    private static final String KEY_ACCOUNT_ID = KEY_PREFIX + "accountId";
    private static final String KEY_RAM = KEY_PREFIX + "ram";
    private static final String KEY_SDCARD = KEY_PREFIX + "sdcard";
    private static final String KEY_FREE_MEM = KEY_PREFIX + "free_mem";
    private static final String KEY_FREE_SDCARD = KEY_PREFIX + "free_sdcard";
    private static final String KEY_OPERATOR = KEY_PREFIX + "operator";// 网络运营商
    private static final String KEY_UTDID = KEY_PREFIX + "utdid";

    /**
     * Null until init creates it; generateCustomLog relies on initialized instead, and
     * resetProcessState, reached through refreshInfo, assumes it is already set.
     */
    CrashApi crashApi;
    /* 被替换下来的线程级别处理器 */
    Thread.UncaughtExceptionHandler threadHandler;
    /* 被替换下来的应用级别处理器 */
    Thread.UncaughtExceptionHandler originalDefaultHandler;
    /* 崩溃sdk安装的处理器 */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Set only after every init step succeeded, so a failed init can be retried and
     * generateCustomLog stays disabled until then.
     */
    private boolean initialized = false;

    /**
     * Set from meta-data in buildLogPrefix during init, then overwritten from PersistStore in
     * addStatInfos; headers therefore carry the persisted id while the log prefix keeps the
     * meta-data one.
     */
    private int gameId;
    /**
     * These four stay null until addStatInfos reads them and are sent as read.
     */
    private String versionName;
    private String versionCode;
    private String channelId;
    private String channelVersion;

    // 创建唯一实例
    private CrashManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and once, under the JVM's class-initialization locking.
     */
    private static class SingletonHolder {
        private static final CrashManager INSTANCE = new CrashManager();
    }

    public static final CrashManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 填充 : 自定义信息
     */
    private CustomInfo buildCustomInfo() {
        // Options passed to CrashApi.createInstance; calling buildLogPrefix here also sets gameId
        // as a side effect.
        CustomInfo customInfo = new CustomInfo();

        // 是否调用java默认异常处理器
        customInfo.mCallJavaDefaultHandler = true;
        // 是否调用native默认异常处理器
        customInfo.mCallNativeDefaultHandler = true;
        // 是否上传ucebu崩溃日志
        customInfo.mUploadUcebuCrashLog = true;
        // 自定义ucebu日志版本号前缀
        customInfo.mCrashLogPrefix = buildLogPrefix();

        // 崩溃日志压缩
        customInfo.mZipLog = true;

        customInfo.mUnexpDelayMillSeconds = UNEXP_DELAY_MS;
        // 崩溃文件个数本地至多保存100个
        customInfo.mMaxCrashLogFilesCount = MAX_CRASH_LOG_FILES;
        // 每天上传的崩溃日志个数
        customInfo.mMaxUploadCrashLogCountPerDay = 100;
        // 每天上传的崩溃日志最大大小，10MB
        customInfo.mMaxUploadBytesPerDay = MAX_UPLOAD_BYTES;
        // 开启统计上报
        customInfo.mEnableStatReport = true;
        // 每天上传自定义日志总条数
        customInfo.mMaxUploadCustomLogCountPerDay = 1000;
        // 是否调试
        customInfo.mDebugCrashSDK = true;

        return customInfo;
    }

    private String buildLogPrefix() {
        /* 从meta-data获取 gameId */
        try {
            // A value that does not parse as an int is caught below and gameId keeps its current
            // value, 0 on first use; other exception types are not caught here and reach init's
            // catch.
            String sId = String.valueOf(PackageUtil.getMetaValue("cn.dallevan.gameId"));
            gameId = Integer.parseInt(sId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // e.g. meta-data 1024 gives hya1024, a parse failure on first use gives hya0.
        return LOG_PREFIX + gameId;
    }

    /**
     * 填充 : 版本信息
     */
    private VersionInfo buildVersionInfo(Context context) {
        // mVersion is the host package's version name; the build sequence is left empty and the
        // sub-version fixed to release.
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.mVersion = PackageUtil.getVersionName();
        versionInfo.mBuildSeq = "";

        versionInfo.mSubVersion = "release";

        return versionInfo;
    }

    /**
     * 初始化崩溃SDK
     */
    @Override
    public synchronized void init(Context context) {
        // Calls after a successful init return here; synchronized keeps two threads from both
        // passing this check.
        if (initialized) {
            LogHelper.d(TAG, "crash已经初始化了");
            return;
        }

        try {
            // Kept in its own try so a stats failure cannot stop SDK setup.
            CrashStats.reportInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // createInstance receives crashClient, built when this singleton was constructed; an
        // Exception from this or any later step lands in the catch, leaving initialized false and
        // reporting a failed result, while an Error is not caught here.
        try {
            /* 实例化一个 crash sdk的 实例 */
            crashApi = CrashApi.createInstance(context,
                    buildCustomInfo(), // 自定义的信息
                    buildVersionInfo(context), // 版本信息
                    crashClient, // 崩溃回调接口
                    UPLOAD_URL, // 上传url地址
                    true,
                    true,
                    true
            );

            crashApi.registerInfoCallback(CUSTOM_JAVA_LOG_KEY, 0x10);

            // 加载native库
            loadNativeLibrary(context);
            // statics
            addStatInfos();
            // 处理启动时一些特殊状态
            handleStartupState();
            // headers
            addHeaderInfos();

            // 初始化前后台监听器
            ForeBackgroundMonitor.getInstance().start();
            // update then receives this manager's foreground and background state changes.
            ForeBackgroundMonitor.getInstance().addStateListener(this);

            // Upload runs on NetworkTaskPool, off the calling thread.
            scheduleUploadLogs();

            // Captured after createInstance, so it holds whatever default handler is installed at
            // that moment; insureCrashHandler does nothing while this is null.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

            CrashStats.reportInitResult(CrashStats.RESULT_SUCCESS);

            initialized = true;
        } catch (Exception ex) {
            // After a late failure crashApi may already be set, so update, exit and UploadTask can
            // still reach it.
            LogHelper.e(TAG, ex.getMessage());
            CrashStats.reportInitResult(CrashStats.RESULT_FAILED);
        }
    }

    /* 应用状态改变时更新崩溃sdk的前后台状态
    */
    @Override
    public void update(int state) {
        // States 1 and 2 mean background and every other value foreground; e.g. update(2) calls
        // setForeground(false).
        boolean isForeground = true;
        switch (state) {
            case 1:
                isForeground = false;
                break;
            case 2:
                isForeground = false;
                break;
            default:
                break;
        }

        if (crashApi != null) {
            crashApi.setForeground(isForeground);
        }
    }

    /* 关闭SDK
    */
    @Override
    public void exit() {
        // Does nothing when init never created crashApi; initialized is not reset, so a later init
        // still returns early.
        if (crashApi != null) {
            crashApi.onExit();

            LogHelper.d(TAG, "退出成功");
        }
    }

    /* 崩溃回调 */
    private ICrashClient crashClient = new CrashClientCallback(this);

    /**
     * 上传运营商、imei等头部信息
     */
    private void addHeaderInfos() {
        if (crashApi != null) {
            try {
                // Any exception from this resource lookup or a later call is caught below, and the
                // headers after the failing call are not added.
                String sdkBuildTime = AppContextHelper.appContext().getString(RHelper.getString("build_time"));
                // The combined header key is module_mt plus gameId; e.g. gameId 7, versionName
                // 1.2, build seq 0 and sdk build 20 give key module_mt7 with value
                // 'ver:1.2/buildSeq:0/sdkBuild:20', single quotes included.
                String buildTime = PersistStore.getOrDefault("ft_build_seq", "0");

                //产品定义的格式
                crashApi.addHeaderInfo("module_mt" + gameId, "'ver:" + versionName + "/buildSeq:" + buildTime + "/sdkBuild:"
                        + sdkBuildTime + "'");
                // Uses gameId, versionName, versionCode, channelId and channelVersion as left by
                // addStatInfos, so that must run first.
                crashApi.addHeaderInfo(KEY_GAME_ID, String.valueOf(gameId));
                crashApi.addHeaderInfo(KEY_GAME_NAME, AppUtil.getApplicationName());
                crashApi.addHeaderInfo(KEY_VERSION_NAME, versionName);
                crashApi.addHeaderInfo(KEY_VERSION_CODE, versionCode);
                crashApi.addHeaderInfo(KEY_SDK_VERSION, Prefs.OF_VER.get("cn.dallevan.pref.cver", ""));
                crashApi.addHeaderInfo(KEY_CHANNEL_ID, channelId);
                crashApi.addHeaderInfo(KEY_CHANNEL_VER, channelVersion);
                crashApi.addHeaderInfo(KEY_PKG_NAME, PackageUtil.getPackageName());
                crashApi.addHeaderInfo(KEY_MAC, DeviceUtil.getMACAddress(AppContextHelper.appContext()));
                crashApi.addHeaderInfo(KEY_MODEL, DeviceUtil.getModel());
                crashApi.addHeaderInfo(KEY_BRAND, DeviceUtil.getModelBrand());
                crashApi.addHeaderInfo(KEY_RES_X, String.valueOf(DeviceUtil.getDeviceWidth()));
                crashApi.addHeaderInfo(KEY_RES_Y, String.valueOf(DeviceUtil.getDeviceHeight()));
                crashApi.addHeaderInfo(KEY_OS, "android");
                crashApi.addHeaderInfo(KEY_OS_VER, String.valueOf(Build.VERSION.SDK_INT));
                // Built from Build.VERSION.SDK, MANUFACTURER, MODEL and RELEASE, e.g. API Level-30
                // - maker model-11.
                crashApi.addHeaderInfo(KEY_OS_BUILD,
                        "API Level-" + Build.VERSION.SDK + " - " + Build.MANUFACTURER + " " + Build.MODEL + "-"
                        + Build.VERSION.RELEASE);
                crashApi.addHeaderInfo(KEY_UTDID, UTDevice.getUtdid(AppContextHelper.appContext()));
                crashApi.addHeaderInfo(KEY_OPERATOR, DeviceUtil.getSimOperatorName());
                crashApi.addHeaderInfo(KEY_IMEI, DeviceUtil.getIMEI());
                crashApi.addHeaderInfo(KEY_IMSI, DeviceUtil.getIMSI());
                crashApi.addHeaderInfo(KEY_BUILD_TIME, sdkBuildTime);
                crashApi.addHeaderInfo(KEY_BUILD_TIME_GAME, buildTime);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /* 生成一个自定义日志
    */
    public boolean generateCustomLog(String logMsg, String logTag) {
        // Returns false before a successful init; afterwards it returns true whatever the SDK call
        // does.
        if (!initialized)
            return false;

        // logMsg must not be null, since the StringBuffer constructor throws NullPointerException
        // on null.
        CustomLogInfo customLogInfo = new CustomLogInfo(new StringBuffer(logMsg), logTag);
        customLogInfo.mAddHeader = true; // 填充头部
        customLogInfo.mAddLogcat = true; // 填充当前logcat日志
        customLogInfo.mAddFooter = true; // 填充尾部信息

        crashApi.generateCustomLog(customLogInfo);

        return true;
    }

    /**
     * 读取游戏信息并添加统计参数
     */
    private void addStatInfos() {
        try {
            // Missing values fall back to 0 or empty; if a read throws, the remaining fields keep
            // their previous values.
            gameId = PersistStore.getOrDefault("ft_game_id", 0);
            versionName = PersistStore.getOrDefault("ft_game_ver_name", "");
            versionCode = String.valueOf(PersistStore.getOrDefault("ft_game_ver_code", 0));
            channelId = String.valueOf(PersistStore.getOrDefault("ft_channel_id", ""));
            channelVersion = PersistStore.getOrDefault("ft_channel_ver", "");
        } catch (Exception ex) {
            LogHelper.e(TAG, ex.getMessage());
        }

        //统计
        if (crashApi != null) {
            crashApi.addStatInfo("ve", Prefs.OF_VER.get("cn.dallevan.pref.cver", "")); //ve=sdk版本号
            crashApi.addStatInfo("gn", AppUtil.getApplicationName()); // gn=游戏名
            crashApi.addStatInfo("gid", String.valueOf(gameId)); // gid=游戏id
            crashApi.addStatInfo("gvn", versionName); // gvn=游戏版本号
            crashApi.addStatInfo("chnlid", channelId); // chnlid=渠道号
            crashApi.addStatInfo("chnlve", channelVersion); // chnlve=渠道版本号
            crashApi.addStatInfo("ismockchannel",
                    String.valueOf(Prefs.get("prefs_key_is_from_mock_channel", false)));

            //上次崩溃的源头，读取后清空
            String crashOrigin = Prefs.get(CRASH_ORIGIN_KEY, "");
            Prefs.put(CRASH_ORIGIN_KEY, "");
            LogHelper.d(TAG, "崩溃源头：" + crashOrigin);
            if (SDK_PACKAGE.equals(crashOrigin)) {
                crashApi.addStatInfo("origin", SDK_PACKAGE);
            }
        }

    }

    /* 上报并重置崩溃统计，标记为主进程前台
    */
    private void resetProcessState() {
        // Reports, then resets, crash stats and marks this as the main process in the foreground;
        // crashApi must already exist.
        crashApi.reportCrashStats(true);
        crashApi.resetCrashStats(true);
        crashApi.setMainProcess();
        crashApi.setForeground(true);
    }

    /* 重新添加统计和头部信息
    */
    public void refreshInfo() {
        // Stats before headers, because addHeaderInfos sends the fields addStatInfos just
        // reloaded.
        addStatInfos();
        addHeaderInfos();
        resetProcessState();
    }

    /* 在任务池中上传崩溃日志
    */
    private void scheduleUploadLogs() {
        NetworkTaskPool.execute(new UploadTask(this));
    }

    /**
     * 上报上次退出类型，新安装或覆盖安装时通知崩溃sdk
     */
    private void handleStartupState() {
        if (crashApi != null) {
            //崩溃统计
            int exitType = crashApi.getLastExitType();
            reportExitType(exitType);

            // New installs and first starts after an overwrite install are reported to the SDK the
            // same way.
            if (AppUtil.isFirstStartNewInstall() || AppUtil.isFirstStartAfterOverWrite()) {
                crashApi.setNewInstall();

                LogHelper.d(TAG, "覆盖安装");
            }
        }
    }

    /* 上报上次退出原因
    */
    private void reportExitType(int lastExitType) {
        LogHelper.d(TAG, "exitType:" + lastExitType);
        // Every exit type other than 1 is first counted as EXIT_TOTAL and then, for 2 to 6, as its
        // own code; e.g. type 5 yields EXIT_TOTAL then FORE_UNEXP, while type 7 yields EXIT_TOTAL
        // alone.
        if (lastExitType != 1) {
            CrashStats.reportLastExit(CrashStats.ExitCode.EXIT_TOTAL);
        } else {
            CrashStats.reportLastExit(CrashStats.ExitCode.EXIT_NORMAL);
        }
        switch (lastExitType) {
            case 2:
                CrashStats.reportLastExit(CrashStats.ExitCode.FORE_EXP);
                break;
            case 3:
                CrashStats.reportLastExit(CrashStats.ExitCode.BACK_EXP);
                break;
            case 4:
                CrashStats.reportLastExit(CrashStats.ExitCode.UNKNOWN);
                break;
            case 5:
                CrashStats.reportLastExit(CrashStats.ExitCode.FORE_UNEXP);
                break;
            case 6:
                CrashStats.reportLastExit(CrashStats.ExitCode.BACK_UNEXP);
                break;
            default:
                break;
        }
    }

    /**
     * 崩溃统计
     */
    final void reportStats(String categoryName, int type, int add) {
        // Only categories equal to the host package name are counted; other, null or empty
        // categories are ignored entirely.
        if (!TextUtils.isEmpty(categoryName) && categoryName.equals(PackageUtil.getPackageName())) {
            // Types 2, 3, 4, 7, 8, 10 and 11 go to dedicated counters; any other type only reaches
            // reportCrashAnalyze below.
            switch (type) {
                case 2: //前台崩溃总数
                    LogHelper.d(TAG, "前台崩溃总数：" + add);
                    CrashStats.reportFgCount(add);
                    break;

                case 3: //java崩溃前台
                    LogHelper.d(TAG, "java前台崩溃数：" + add);
                    CrashStats.reportExpCount(CrashStats.CountType.FG, CrashStats.ExpType.JAVA, add);
                    break;
                case 4: //java崩溃后台
                    LogHelper.d(TAG, "java后台崩溃数：" + add);
                    CrashStats.reportExpCount(CrashStats.CountType.BG, CrashStats.ExpType.JAVA, add);
                    break;

                case 7: //jni崩溃前台
                    LogHelper.d(TAG, "jni前台崩溃数：" + add);
                    CrashStats.reportExpCount(CrashStats.CountType.FG, CrashStats.ExpType.NATIVE, add);
                    break;
                case 8: //jni崩溃后台
                    LogHelper.d(TAG, "jni后台崩溃数：" + add);
                    CrashStats.reportExpCount(CrashStats.CountType.BG, CrashStats.ExpType.NATIVE, add);
                    break;

                case 10: //anr
                    LogHelper.d(TAG, "anr崩溃数：" + add);
                    CrashStats.reportAnrCount(add);
                    break;

                case 11: //无异常前台
                    LogHelper.d(TAG, "unexp前台崩溃数：" + add);
                    CrashStats.reportExpCount(CrashStats.CountType.FG, CrashStats.ExpType.UNEXP, add);
                    break;

                default:
                    break;
            }
            // Runs for every type in the host category; e.g. type 3 with add 2 records a
            // foreground JAVA count of 2 and an analyze record labelled 3 with count 2.
            CrashStats.reportCrashAnalyze(type, add);
        }
    }

    /**
     * 加载native库
     */
    private void loadNativeLibrary(Context context) {
        boolean loadSuccess = false;

        try {
            // The files dir's parent plus lib/libgocrashsdk.so; e.g. files dir
            // /data/user/0/app/files gives /data/user/0/app/lib/libgocrashsdk.so.
            String soPath = String.format("%s%slib%slibgocrashsdk.so", context.getFilesDir().getParent(), File.separator,
                    File.separator);
            File file = new File(soPath);

            // A present, readable file is loaded by absolute path; otherwise loadLibrary resolves
            // gocrashsdk to libgocrashsdk.so on the app's library search path.
            if (file.exists() && file.canRead()) {
                System.load(soPath);
            } else {
                System.loadLibrary("gocrashsdk");
            }

            loadSuccess = true;
        } catch (Throwable ex) {
            // Catching Throwable also covers UnsatisfiedLinkError, so a missing library leaves
            // loadSuccess false and init continues.
            LogHelper.e(TAG, ex.getMessage());
        }

        // The SDK is told only after a successful load.
        if (loadSuccess && crashApi != null) {
            crashApi.crashSoLoaded();
        }
    }

    /* 确保当前注册了CrashSdk的异常处理器，被替换下来的处理器会被记录
    */
    @Override
    public void insureCrashHandler(Thread currentThread) {
        // No-op until init has captured defaultHandler.
        if (defaultHandler == null)
            return;

        Thread.UncaughtExceptionHandler defHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Any other non-null default handler is saved and replaced, and each displacement
        // overwrites the previously saved one; a null default is neither saved nor replaced.
        if (defHandler != null && !defHandler.equals(defaultHandler)) {
            originalDefaultHandler = defHandler;
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        }

        if (currentThread != null) {
            Thread.UncaughtExceptionHandler thrHandler = currentThread.getUncaughtExceptionHandler();
            // Same rule for the given thread's own handler, which is saved to threadHandler; a
            // null thread is skipped.
            if (thrHandler != null && !thrHandler.equals(defaultHandler)) {
                threadHandler = thrHandler;
                currentThread.setUncaughtExceptionHandler(defaultHandler);
            }
        }
    }

    @Override
    public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        // Null before a successful init.
        return defaultHandler;
    }

}
