/*
 * Sets up the ACCS client as an NGRunnable. It reads the app key from resources and runs the agoo
 * and ACCS setup calls with environment 0. It then builds an AccsClientConfig tagged "default",
 * stores the resulting client in MainApp.sAccsClient, hands it an AccsAppReceiver along with
 * "brivovia_assistant", and reports the time taken.
 */
package com.alibaba.game.assistant;

import android.content.Context;
import android.util.Log;

import cn.brivovia.library.stat.AgooStat;
import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;

import com.alibaba.game.assistant.accs.AccsAppReceiver;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;

class AccsInitTask extends NGRunnable {

    final MainApp app;
    final Context context;

    AccsInitTask(MainApp app, NGRunnableEnum runnableEnum, Context context) {
        super(runnableEnum);
        this.app = app;
        this.context = context;
    }

    @Override
    public void run() {
        Log.e("gameAssistant", "initACCS");
        // Timing starts before the setup calls, so the reported duration covers the whole method
        // up to the report.
        final long start = System.currentTimeMillis();
        String appKey = context.getString(R.string.accs_app_key);
        int env = 0;
        com.taobao.agoo.i.a(context, env);
        ACCSManager.setAppkey(context, appKey, env);
        com.taobao.accs.a_2.a(context, env);
        AccsClientConfig.Builder builder = new AccsClientConfig.Builder().setAppKey(appKey).setConfigEnv(env).setTag("default");
        // An AccsException from any call in this block is only printed and the steps after it are
        // skipped, including the timing report, so MainApp.sAccsClient may stay unset.
        try {
            com.taobao.accs.a_2.a(context, builder.build());

            MainApp.sAccsClient = com.taobao.accs.a_2.a();
            MainApp.sAccsClient.a("brivovia_assistant", new AccsAppReceiver());

            AgooStat.reportAccsInit(System.currentTimeMillis() - start);
        } catch (AccsException e) {
            e.printStackTrace();
        }
    }
}
