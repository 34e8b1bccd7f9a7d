/*
 * Handles the crash SDK's callbacks for CrashManager, reading its crashApi and saved handler
 * fields at crash time. For a Java crash it attributes the exception by its stack frames, counts
 * it, waits two seconds, then forwards it to the handlers that CrashManager.insureCrashHandler
 * displaced.
 */
package cn.dallevan.crash;

import android.util.Log;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.DeviceUtil;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.PackageUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.crashsdk.export.ICrashClient;

import java.io.File;

class CrashClientCallback implements ICrashClient {

	/**
	 * Its crashApi, threadHandler and originalDefaultHandler are read at crash time, so they
	 * reflect whatever init and insureCrashHandler last stored.
	 */
	final CrashManager manager;

	CrashClientCallback(CrashManager manager) {
		this.manager = manager;
	}

	/*
		@method 产生崩溃日志回调
	 */
	@Override
	public void onLogGenerated(File crashLogFile, String logType) {
		LogHelper.d(CrashManager.TAG, "产生崩溃文件 : " + crashLogFile.getName());
		// Every log type is counted here, before the Java-only branch.
		CrashStats.reportFileLog(logType, crashLogFile.getName());

		if ("java".equals(logType) && manager.crashApi != null) {
			Throwable ex = manager.crashApi.getUncaughtException();

			if (ex != null) {
				try {
					// 按堆栈中最先出现的包名判断崩溃来源
					StackTraceElement[] traceElements = ex.getStackTrace();
					String packageName = PackageUtil.getPackageName();
					boolean isDallevanCrash = false;
					boolean isGamesdkCrash = false;
					// Frames are scanned top-down and the first prefix hit stops the scan, testing
					// the SDK_PACKAGE prefix first, then the GAME_SDK_PACKAGE prefix, then the
					// host package; a host-package hit or no hit at all is counted as game.
					for (int i = 0; i < traceElements.length; i++) {
						LogHelper.d(CrashManager.TAG, traceElements[i].toString());
						String classFullName = traceElements[i].toString();
						if (classFullName.contains("cn.dallevan")) {
							isDallevanCrash = true;
							break;
						} else if (classFullName.contains("cn.uc.gamesdk")) {
							isGamesdkCrash = true;
							break;
						} else if (classFullName.contains(packageName)) {
							break;
						}
					}
					if (isDallevanCrash) {
						CrashStats.reportExpCount("dallevan", 1);
						LogHelper.d(CrashManager.TAG, "gosdk崩溃");
						// CrashManager.addStatInfos reads and clears this on the next start,
						// adding an origin stat.
						Prefs.put("crashOrigin", "cn.dallevan");
					} else if (isGamesdkCrash) {
						CrashStats.reportExpCount("gameSdk", 1);
						LogHelper.d(CrashManager.TAG, "gameSdk崩溃");
					} else {
						CrashStats.reportExpCount("game", 1);
					}
				} catch (Throwable t) {
				} finally {
					LogHelper.exit();
				}
				try {
					// An interrupt ends the two-second wait early; the handlers below still run.
					Thread.sleep(2000);
				} catch (Throwable t) {
				}

				// 将异常交给被替换下来的线程级别Handler
				if (manager.threadHandler != null) {
					// Either saved handler may be null, because insureCrashHandler stores one only
					// when it displaces a different non-null handler.
					manager.threadHandler.uncaughtException(Thread.currentThread(), ex);
				}
				// 将异常交给被替换下来的应用级别Handler
				if (manager.originalDefaultHandler != null) {
					manager.originalDefaultHandler.uncaughtException(Thread.currentThread(), ex);
				}
			}
		}
	}

	/* 上传前回调该方法
	 */
	@Override
	public File onBeforeUploadLog(File logFile) {
		LogHelper.d(CrashManager.TAG, "准备上传文件 : " + logFile.getName());
		return logFile;
	}

	/* 崩溃sdk重启回调
	 */
	@Override
	public void onCrashRestarting(boolean isAlreadyRegistered) {
		Log.d(CrashManager.TAG, "崩溃sdk正在重启");
	}

	/* 在将统计信息添加到map前返回true表示允许此次添加；
	* @param category 统计分类名称
	* @param type     统计子项
	* @param add      本次统计增量
	*/
	@Override
	public boolean onAddCrashStats(String category, int type, int add) {
		// Non-positive increments are not reported, but true is still returned.
		if (add > 0) {
			manager.reportStats(category, type, add);
		}

		return true;
	}

	/* 获取附加到日志中的手机信息
	*/
	@Override
	public String onGetCallbackInfo(String keyName) {
		// keyName is ignored; each call builds fresh 'key: value' lines ending in CRLF, e.g.
		// mt_orient is L when DeviceUtil.isScreenL() is true, else P, and mt_ctime is the current
		// epoch milliseconds.
		String sb =
				"mt_accountId" + ": " + Prefs.OF_VER.get("cn.dallevan.pref.account_id", "") + "\r\n" + "mt_user_id" + ": "
						+ PersistStore.getOrDefault("ft_user_id", "") + "\r\n" +
						"mt_net" + ": " + NetworkUtil.getNetworkType().getName() + "\r\n" + "mt_orient" + ": "
						+ (DeviceUtil.isScreenL() ? "L" : "P") + "\r\n" + "mt_net_type" + ": "
						+ NetworkUtil.getNetworkType().getCode() + "\r\n" + "mt_ram" + ": " + DeviceUtil.getTotalMem()
						+ "\r\n" + "mt_free_mem" + ": " + DeviceUtil.getFreeMem() + "\r\n" + "mt_sdcard" + ": "
						+ DeviceUtil.getSdTotalSize() + "\r\n" + "mt_free_sdcard" + ": " + DeviceUtil.getSdAvailableSize()
						+ "\r\n" + "mt_ctime" + ": " + System.currentTimeMillis() + "\r\n";

		return sb;
	}

}
