/*
 * Installs downloaded APKs and reports each outcome. postInstallTask can be called directly or
 * reached through startInstallService, whose intent handleInstallIntent unpacks; InstallPkgTask
 * then tries a shell install and, if that fails, calls installPackage, which builds a system
 * installer intent. When an activity can host the installer, it is launched with a request code
 * from registerPendingRecord. onInstallResult later uses that code to take the record back out of
 * the shared pendingRecords map, report the result and toast a message. Otherwise the intent is
 * fired without tracking and reported at once.
 */
package com.alibaba.game.assistant.download;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import cn.brivovia.library.assistant.AssistantHelper;
import cn.brivovia.library.module.ServiceModule;
import cn.brivovia.library.stat.ActivityStat;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.thread.ThreadManager;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.util.FileUtils;
import cn.brivovia.uikit.toast.NGToast;

import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.navigator.NavigatorService;
import com.selberix.framework.basic.Framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class InstallManager {
    /**
     * Package-visible so InstallPkgTask logs through the same logger.
     */
    static final NGLog log = NGLog.getLogger(InstallManager.class.getName());

    /**
     * Used both as the action_type value and as the extra key under which the record's bundle
     * travels.
     */
    public static final String INSTALL_ACTION = "InstallManager";

    /**
     * Source of request codes for tracked installs; REQUEST_CODE_MIN is a compile-time constant,
     * so it is already 2048 here even though it is declared further down.
     */
    private static final AtomicInteger requestCodeCounter = new AtomicInteger(InstallManager.REQUEST_CODE_MIN);
    /**
     * Maps each outstanding request code to its record; registerPendingRecord adds entries and
     * takePendingRecord removes them, so each result is matched at most once.
     */
    private static final Map<Integer, SimpleDownloadRecord> pendingRecords = new ConcurrentHashMap<>();

    /**
     * Hands the record to NavigatorService in an intent carrying action_type and a bundle under
     * INSTALL_ACTION; handleInstallIntent reads back the same keys.
     */
    public static void startInstallService(SimpleDownloadRecord simpleDownloadRecord) {
        Context context = ServiceModule.getInstance().getContext();
        Intent intentService = new Intent(context, NavigatorService.class);
        intentService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentService.putExtra("action_type", INSTALL_ACTION);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SimpleDownloadRecord", simpleDownloadRecord);
        intentService.putExtra(INSTALL_ACTION, bundle);
        context.startService(intentService);
    }

    /**
     * Intents whose action_type is not INSTALL_ACTION, or that carry no bundle, are ignored.
     */
    public static void handleInstallIntent(Intent intent) {
        String actionType = intent.getStringExtra("action_type");
        if (INSTALL_ACTION.equals(actionType)) {
            log.trace("InstallManager#installPkg#intent");
            Bundle installbundle = intent.getBundleExtra(INSTALL_ACTION);
            if (installbundle != null) {
                SimpleDownloadRecord simpleDownloadRecord = installbundle.getParcelable("SimpleDownloadRecord");
                // The record is removed after reading, so if the same intent is handled again
                // getParcelable yields null and the posted InstallPkgTask does nothing.
                installbundle.remove("SimpleDownloadRecord");
                postInstallTask(simpleDownloadRecord);
            }
        }
    }


    /**
     * Moves the install off the calling thread; all further work happens in InstallPkgTask.run.
     */
    public static void postInstallTask(SimpleDownloadRecord simpleDownloadRecord) {
        InstallPkgTask installPkgTask = new InstallPkgTask("[installPkg]", NGRunnableEnum.OTHER, simpleDownloadRecord);
        ThreadManager.executeWithTrace(installPkgTask);
    }

    /**
     * 处理安装界面返回的结果
     * @param requestCode requestCode
     * @param resultCode  resultCode
     */
    public static void onInstallResult(int requestCode, int resultCode, Intent data) {
        // 1004 is reported when the installer gives no usable code; it stays in place when
        // RESULT_FIRST_USER arrives without data.
        final int FAIL_CODE_DEFAULT = 1004;
        String msg = "";
        int trackImportErrorCode = FAIL_CODE_DEFAULT;

        // Unknown or already consumed request codes give null, so results not registered by
        // registerPendingRecord end here with no report or toast.
        SimpleDownloadRecord record = takePendingRecord(requestCode);
        if (record == null) {
            return;
        }

        String appId = String.valueOf(record.gameId);

        switch (resultCode) {
            case Activity.RESULT_OK:
                log.debug("InstallApp#  Success"); //$NON-NLS-1$
                trackImportErrorCode = 1000;
                msg = getAppString(R.string.text_install_success);
                break;

            case Activity.RESULT_FIRST_USER:
                if (data != null) {

                    // Example: an extra of -4 is reported as -4 and shown as the
                    // insufficient-storage text plus the install_error_code suffix; a missing
                    // extra yields 1004 and the generic text.
                    int errorCode = data.getIntExtra(Intent.EXTRA_INSTALL_RESULT, FAIL_CODE_DEFAULT);

                    trackImportErrorCode = errorCode;
                    log.info("InstallApp# Fail the errorCode is = " + errorCode); //$NON-NLS-1$
                    msg = getInstallErrorMessage(errorCode);
                } else {
                    log.debug("InstallApp# Fail but data is null");
                    msg = getAppString(R.string.text_install_fail_not_install);
                }
                break;
            // Any other result, such as RESULT_CANCELED, reports 0 and leaves msg empty, so the
            // toast gets empty text.
            default:
                trackImportErrorCode = 0;
                break;
        }

        // The first argument is 3 here; InstallPkgTask passes 1 and the untracked path in
        // installPackage passes 2.
        ActivityStat.reportInstall(3, appId, trackImportErrorCode);

        NGToast.show(msg);
    }

    /**
     * Groups the listed negative codes so each group maps to one message resource; any unlisted
     * value, positive ones included, gets the generic not-installed text. The raw code is always
     * appended through install_error_code, so -25 becomes the older-package text followed by that
     * formatted suffix.
     */
    private static String getInstallErrorMessage(int errorCode) {
        String msg;
        switch (errorCode) {
            case -113:
            case -16:
            case -9:
            case -8:
                msg = getAppString(R.string.text_install_fail_cpu_abi_incompatible);
                break;
            case -112:
            case -13:
                msg = getAppString(R.string.text_install_fail_pkg_conflict);
                break;
            case -105:
            case -103:
            case -102:
            case -101:
            case -100:
            case -23:
            case -22:
            case -2:
                msg = getAppString(R.string.text_install_fail_invalid_apk);
                break;
            case -104:
            case -7:
                msg = getAppString(R.string.text_install_fail_inconsistent_certificates);
                break;
            case -25:
                msg = getAppString(R.string.text_install_fail_older_pkg);
                break;
            case -24:
                msg = getAppString(R.string.text_install_fail_uid_change);
                break;
            case -20:
            case -18:
                msg = getAppString(R.string.text_install_fail_no_secure_container);
                break;
            case -12:
                msg = getAppString(R.string.text_install_fail_older_sdk);
                break;
            case -11:
                msg = getAppString(R.string.text_install_fail_odex);
                break;
            case -4:
                msg = getAppString(R.string.text_install_fail_insufficient_storage);
                break;
            case -3:
                msg = getAppString(R.string.text_install_fail_invalid_uri);
                break;
            case -1:
                msg = getAppString(R.string.text_install_fail_already_install);
                break;
            default:
                msg = getAppString(R.string.text_install_fail_not_install);
        }
        msg = msg + MainApp.getInstance().getString(R.string.install_error_code, errorCode);
        return msg;
    }

    private static String getAppString(@StringRes int resId) {
        return MainApp.getInstance().getString(resId);
    }

    /**
     * Passes no request code, so nothing is registered for onInstallResult to match.
     */
    public static void runInstallIntent(Context context, Intent intent) {
        ThreadManager.executeWithTrace(new InstallIntentTask(NGRunnableEnum.OTHER, intent, context));
    }

    /**
     * A null or finishing activity drops the request entirely. The result is tracked only with a
     * non-zero requestCode on ICE_CREAM_SANDWICH or newer; otherwise this falls back to
     * runInstallIntent.
     */
    public static void launchInstall(final Activity activity, final Intent intent, final int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (requestCode != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ThreadManager.executeWithTrace(new InstallForResultTask(NGRunnableEnum.OTHER, intent, activity, requestCode));
        } else {
            runInstallIntent(activity, intent);
        }
    }


    @Deprecated
    public static Uri fileToMediaUri(Context context, File file) {
        Uri mediaScanner = MediaStore.Files.getContentUri("external");
        Uri uri = null;

        log.debug("file exists=" + file.exists());
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor cursor = mContentResolver.query(mediaScanner, new String[]{MediaStore.Audio.Media._ID}, "_data=?", new String[]{file.getAbsolutePath()}, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(Uri.parse("content://media/external/files/media"), "" + id);
            }
            cursor.close();
        }
        return uri;
    }

    private static void disableFileUriExposure() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 通过反射关闭 file:// Uri 暴露检查
                Method disableDeathOnFileUriExposureMethod = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                disableDeathOnFileUriExposureMethod.invoke(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @NonNull
    public static Intent buildInstallIntent(Context context, String apkPath) {
        log.debug("apkPath=" + apkPath);
        Intent install;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File apkFile = new File(apkPath);
            Uri apkUri = Uri.fromFile(apkFile);
            install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return install;
    }

    /**
     * Created on first use by getInstallHelper and kept for the rest of the process.
     */
    private static IntentHijacker installHelper;
    /**
     * Request codes start at 2048 (1 << 11) and wrap once the counter has passed 4096 (1 << 12).
     */
    public static final int REQUEST_CODE_MIN = 1 << 11;
    public static final int REQUEST_CODE_MAX = 1 << 12;

    private static IntentHijacker getInstallHelper() {
        if (installHelper == null) {
            installHelper = new IntentHijacker();
        }
        return installHelper;
    }

    /**
     * Falls back to the system installer. The result is only tracked when a current activity that
     * is not finishing exists, the assistant is enabled, the SDK is ICE_CREAM_SANDWICH or newer,
     * and none of the listed ROM properties is present.
     */
    static void installPackage(SimpleDownloadRecord record) {
        String filePath = record.apkPath;
        final Activity activity = Framework.getInstance().getEnvironment().getCurrentActivity();
        Intent intent = buildInstallIntent(activity, filePath);
        // The intent is passed through the shared IntentHijacker, and the intent it returns is the
        // one launched.
        intent = getInstallHelper().hijack(intent);

        boolean addCallbackForResult = (activity != null && !activity.isFinishing()
                && AssistantHelper.getInstance().isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        // Even when every other condition holds, a device whose build.prop carries one of the keys
        // from getRomPropKeys takes the untracked path.
        addCallbackForResult &= !InstallManager.hasRomSpecificProp();
        disableFileUriExposure();
        if (addCallbackForResult) {
            // The record is registered before launching, so onInstallResult can find it under the
            // same request code.
            launchInstall(activity, intent, registerPendingRecord(record));
        } else {
            runInstallIntent(Framework.getInstance().getEnvironment().getApplicationContext(), intent);
            // Reported right away with -1, because nothing is registered for onInstallResult to
            // report later.
            ActivityStat.reportInstall(2,
                    String.valueOf(record.gameId), -1);
        }
    }

    /**
     * Trace: the counter starts at 2048, so the first call returns 2049. After 4097 has been
     * handed out, the next call sees 4097 > 4096, resets and returns 2048, and 2049 follows. Codes
     * therefore lie in 2048..4097, and a reused code replaces any record still pending under it.
     */
    private static int registerPendingRecord(SimpleDownloadRecord record) {
        int realRequestCode;
        // 请求码超出上限后回到下限重新计数
        if (requestCodeCounter.get() > REQUEST_CODE_MAX) {
            requestCodeCounter.set(REQUEST_CODE_MIN);
            realRequestCode =  requestCodeCounter.get();
        } else {
            realRequestCode = requestCodeCounter.incrementAndGet();
        }

        pendingRecords.put(realRequestCode, record);

        return realRequestCode;
    }

    private static SimpleDownloadRecord takePendingRecord(int requestCode) {
        return pendingRecords.remove(requestCode);
    }

    /**
     * Read from build.prop under Environment.getRootDirectory on the first hasBuildProp call and
     * reused afterwards. The field is assigned before load, so after a failed read later lookups
     * see the partly filled object.
     */
    private static Properties buildProps;

    private static boolean hasBuildProp(String key) {
        FileInputStream is = null;
        try {
            if (buildProps == null) {
                buildProps = new Properties();
                File f = new File(Environment.getRootDirectory(), "build.prop");
                is = new FileInputStream(f);
                buildProps.load(is);
            }
            // A key counts as present only when its value is non-empty; a missing key and an empty
            // value both give false.
            return !TextUtils.isEmpty(buildProps.getProperty(key, null));
        } catch (IOException e) {
            // A missing or unreadable file is logged and treated as the key being absent.
            log.warn(e.toString());
        } finally {
            FileUtils.closeQuietly(is);
        }
        return false;
    }

    /**
     * Fills romPropKeys lazily, refilling it while it is empty, and returns true as soon as any
     * key is present in build.prop.
     */
    private static boolean hasRomSpecificProp() {
        if (romPropKeys == null || romPropKeys.size() == 0) {
            romPropKeys = getRomPropKeys();
        }

        if (romPropKeys != null && romPropKeys.size() > 0) {
            for (String key : romPropKeys) {
                if (hasBuildProp(key)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static ArrayList<String> romPropKeys;

    /**
     * Splits the backtick-separated constant into the three keys checked by hasRomSpecificProp; a
     * new list is built on each call.
     */
    private static ArrayList<String> getRomPropKeys() {
        String ds = "ro.yunos.build.version`ro.miui.ui.version.code`ro.meizu.product.model";
        ArrayList<String> list;
        if (TextUtils.isEmpty(ds)) {
            list = new ArrayList<String>();
        } else {
            String[] values = ds.split("`");
            list = new ArrayList<String>(Arrays.asList(values));
        }
        return list;
    }

}
