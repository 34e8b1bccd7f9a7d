package cn.dallevan.ftimpl.installedapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dallevan.base.log.LogHelper;

/**
 * 应用安装/卸载时重新上报已安装应用列表；
 */
public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            LogHelper.d("PackageReceiver", action + " " + intent.getDataString());
            new InstalledAppTask(true).run();
        }
    }
}
