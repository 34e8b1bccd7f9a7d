package cn.dallevan.ftimpl.exit;

import android.os.Process;

import cn.dallevan.base.log.LogHelper;

/**
 * 结束游戏进程 (如强制更新失败后)；
 */
public class ExitHelper {

    private ExitHelper() {
    }

    public static void exit() {
        LogHelper.exit();
        Process.killProcess(Process.myPid());
    }
}
