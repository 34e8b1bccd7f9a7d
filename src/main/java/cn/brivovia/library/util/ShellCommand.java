/*
 * Runs shell scripts through one long-lived sh or su process shared by every static method,
 * reading its merged stdout and stderr as text. Each script ends by echoing a marker line;
 * execCommand writes the script, then starts an OutputReader that collects lines until that marker
 * or the end of the stream and waits for it. The install, root and su checks build such scripts,
 * test the returned text, and on failure destroy the shared process so the next call opens a fresh
 * shell. All access to the process goes through one lock, and openShell reuses an existing process
 * whatever asRoot asks for.
 */
package cn.brivovia.library.util;

import android.text.TextUtils;

import cn.brivovia.library.stat.log.NGLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 执行shell类命令
 */
public class ShellCommand {

    private static final NGLog LOG = NGLog.getLogger(ShellCommand.class.getName());

    /**
     * 命令结束标示
     */
    private static final String CMD_END_MARKER = "BRIVOVIA_CMD_END";

    /**
     * The lock guards the shared process. execCommand holds it for the whole command while it
     * waits for OutputReader to finish, so commands on the shell cannot interleave.
     */
    private static final Object lock = new Object();

    /**
     * shell进程
     */
    private static Process process;

    /**
     * 是否检测过su
     */
    private static boolean rootChecked = false;

    /**
     * 是否有su可用
     */
    private static boolean rootAvailable = false;

    /**
     * 打开shell， 程序退出时或者{@link Process#destroy destroy}前不会关闭。<br>
     * 注意：切忌不要频繁调用{@link Process#destroy destroy}。
     */
    public static Process openShell(boolean asRoot) {
        try {
            // The asRoot flag only matters when no process exists; a running sh is returned even
            // to a root request.
            if (null == process) {
                if (asRoot) {
                    process = new ProcessBuilder("su").redirectErrorStream(true).start();
                } else {
                    process = new ProcessBuilder("sh").redirectErrorStream(true).start();
                }
            }
        } catch (Exception e) {
            // If the shell cannot be started, the failure is logged and null is returned.
            LOG.warn(e);
        }
        return process;
    }

    /**
     * 用单引号包裹参数，避免路径中的空格或特殊字符被shell解析。
     */
    private static String quoteArg(String arg) {
        // Embedded single quotes are closed, escaped and reopened: my app's.apk becomes 'my
        // app'\''s.apk'. A null argument becomes the literal 'null'.
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

    /**
     * 安装包，典型输出： Failure [INSTALL_FAILED_ASEC_NOT_FOUND]
     * 
     * @param apkFile 静默安装的包全路径
     * @return true：安装成功
     */
    public static boolean installApk(String apkFile) {
        StringBuilder sb = new StringBuilder();
        // 设置LD_LIBRARY_PATH目录
        sb.append("export LD_LIBRARY_PATH=/vendor/lib*:/system/lib*\n");
        // 安装（-r:替换安装）
        sb.append("pm install -r ").append(quoteArg(apkFile)).append('\n');
        // 添加命令结束标示
        sb.append("echo ").append(CMD_END_MARKER).append('\n');
        // The lock is held from sending the script until the process is destroyed, so no other
        // command can use a shell that is about to be discarded; Java monitors are reentrant, so
        // execCommand can take it again inside.
        synchronized (lock) {
            String info = execCommand(sb.toString(), true);
            // The test is a case-insensitive substring match: "Success" passes, "Failure
            // [INSTALL_FAILED_ASEC_NOT_FOUND]" and null output fail.
            if (null != info && info.toLowerCase().contains("success")) {
                return true;
            }
            if (null != process) {
                process.destroy();
                process = null;
            }
        }
        return false;
    }

    /**
     * 将安装信息规范为{@code FAILURE:INSTALL_FAILED_ASEC_NOT_FOUND},{@code SUCCESS}。
     */
    private static String formatResult(String info) {
        // Example: "Failure [INSTALL_FAILED_ASEC_NOT_FOUND]" becomes
        // "FAILURE:INSTALL_FAILED_ASEC_NOT_FOUND"; a failure without brackets keeps its whole text
        // after "FAILURE:", and text matching neither word is returned unchanged.
        if (TextUtils.isEmpty(info)) {
            info = "EMPTY_RESULT";
        } else if (info.toLowerCase().contains("failure")) {
            // 返回失败，分析返回原因
            if (info.contains("[") && info.contains("]")) {
                info = info.substring(info.indexOf("[") + 1, info.indexOf("]"));
                info = "FAILURE:" + info;
            } else {
                info = "FAILURE:" + info;
            }
        } else if (info.toLowerCase().contains("success")) {
            info = "SUCCESS";
        }
        return info;
    }

    /**
     * 安装包，LD_LIBRARY_PATH使用绝对路径，不使用通配符。<br>
     * 典型输出： Failure [INSTALL_FAILED_ASEC_NOT_FOUND]
     * 
     * @param apkFile 静默安装的包全路径
     * @return true：安装成功
     */
    public static boolean installApkNoWildcard(String apkFile) {
        // Identical to installApk except that LD_LIBRARY_PATH lists the plain /vendor/lib and
        // /system/lib folders.
        StringBuilder sb = new StringBuilder();
        // 设置LD_LIBRARY_PATH目录
        sb.append("export LD_LIBRARY_PATH=/vendor/lib:/system/lib\n");
        // 安装（-r:替换安装）
        sb.append("pm install -r ").append(quoteArg(apkFile)).append('\n');
        // 添加命令结束标示
        sb.append("echo ").append(CMD_END_MARKER).append('\n');
        synchronized (lock) {
            String info = execCommand(sb.toString(), true);
            if (null != info && info.toLowerCase().contains("success")) {
                return true;
            }
            if (null != process) {
                process.destroy();
                process = null;
            }
        }
        return false;
    }

    /**
     * 检测是否拥有root权限 命令：id 返回：uid=0表示有权限
     * 
     * @return true：有权限
     */
    public static boolean checkRoot() {
        String info = execCommand("id\necho " + CMD_END_MARKER + '\n', true);
        synchronized (lock) {
            // Output such as "uid=0(root) gid=0(root)" passes; "uid=2000(shell) ..." or no output
            // fails and drops the shell.
            if (null == info || !info.contains("uid=0(root)")) {
                if (null != process) {
                    process.destroy();
                    process = null;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 检测是否安装su 命令：type su，输出以0开头表示存在
     * 
     * @return true：有su可用
     */
    public static boolean checkSuAvailable() {
        if (!rootChecked) {
            rootAvailable = false;
            rootChecked = true;

            StringBuilder sb = new StringBuilder();
            sb.append("export LD_LIBRARY_PATH=/vendor/lib:/system/lib\n");
            // The shell prints type's exit status, 0 when su is found, so output "0\n" gives true
            // and "1\n" gives false.
            sb.append("type su > /dev/null 2>&1; echo $?\n");
            sb.append("echo ").append(CMD_END_MARKER).append('\n');
            synchronized (lock) {
                try {
                    String info = execCommand(sb.toString(), false);
                    rootAvailable = null != info && info.startsWith("0");
                } finally {
                    // The probe shell is always destroyed, even on success, so a later root
                    // command opens su instead of reusing this sh.
                    if (null != process) {
                        process.destroy();
                        process = null;
                    }
                }
            }
        }
        return rootAvailable;
    }

    /**
     * 执行shell命令。 ，执行的是{@link ProcessBuilder#redirectErrorStream(boolean) redirectErrorStream}，即同时包涵错误和一般信息输出。
     * 
     * @param cmd 命令
     * @param asRoot 是否需要root
     * @return 命令执行返回信息，null表示执行失败。
     */
    public static String execCommand(String cmd, boolean asRoot) {
        try {
            synchronized (lock) {
                if (null != openShell(asRoot)) {
                    // 开子进程，获取异步输出线程
                    OutputStream outPipe = process.getOutputStream();
                    // 写入输出管道执行，并结束命令
                    outPipe.write(cmd.getBytes());
                    outPipe.flush();
                    // 获取输出线程并启动
                    OutputReader outReader = new OutputReader(process.getInputStream());
                    outReader.start();
                    // 等待异步输出处理完成
                    outReader.join();
                    // 返回处理结果
                    return outReader.getOutput();
                }
            }
        } catch (Exception e) {
            LOG.warn(e);
        }
        // Null means the shell could not be opened or writing or waiting threw.
        return null;
    }

    /**
     * 命令输出线程。当执行到：{@code echo CMD_END_MARKER}时结束。
     */
    static class OutputReader extends Thread {

        private BufferedReader reader;

        private String output;

        public OutputReader(InputStream in) {
            setName(getClass().getSimpleName());
            reader = new BufferedReader(new InputStreamReader(in));
        }

        /**
         * 获取输出内容
         */
        public String getOutput() {
            return output;
        }

        @Override
        public void run() {
            // execCommand holds the lock while it waits, so other callers block until this finishes.
            try {
                StringBuilder sb = new StringBuilder();
                String line;
                // 等待处理结束标识
                while (true) {
                    // readLine returns null when the shell's output ends, for example after su
                    // exits, and the lines read so far are kept.
                    line = reader.readLine();
                    if (null != line) {
                        // Only a line exactly equal to the marker ends the read; the marker itself
                        // is left out of the output.
                        if (!CMD_END_MARKER.equals(line)) {
                            sb.append(line).append('\n');
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                output = sb.toString();
            } catch (Exception e) {
                LOG.warn(e);
                // A read error makes execCommand return null, the same as a failed command.
                output = null;
            }
        }
    }
}
