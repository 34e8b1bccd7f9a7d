/*
 * Push-service subclass that turns the base class's four callbacks (message, error, registered,
 * unregistered) into broadcasts on one action. Each broadcast is tied to this app's own package
 * and holds a command extra that names the event, plus that event's data.
 */
package com.selberix.kuang.kybc.selberix;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.brivovia.library.stat.AgooStat;

import com.taobao.agoo.TaobaoBaseIntentService;

public class TaobaoIntentService extends TaobaoBaseIntentService {
    private static final String TAG = "tbpush";
    /**
     * Action shared by every broadcast; receivers tell events apart by the command extra.
     */
    private static final String ACTION = "com.selberix.kuang.kybc.selberix.agoopush";

    public TaobaoIntentService() {
        // Logs the process id so the process hosting the service shows in the log.
        Log.i(TAG, "push, TaobaoIntentService(), showpid=" + android.os.Process.myPid() + ", this=" + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    // push message received
    @Override
    protected void a(Context context, Intent intent) {
        try {
            String bodyJson = intent.getStringExtra("body");
            String msgId = intent.getStringExtra("id");
            String taskId = intent.getStringExtra("task_id");
            String msgSource = intent.getStringExtra("message_source");
            // Reported before validation, so messages without a body or source are still counted
            // as received.
            AgooStat.reportAgooReceive(msgSource, taskId, msgId);
            Log.i(TAG, "push, show pid=" + android.os.Process.myPid() + ", recv pm, content:" + bodyJson + " msgSource:" + msgSource);
            // Forwarded only when both body and source are non-empty; id and task id may be null.
            if (!TextUtils.isEmpty(bodyJson) && !TextUtils.isEmpty(msgSource)) {
                Intent messageIntent = new Intent(ACTION);
                messageIntent.putExtra("command", "message");
                messageIntent.putExtra("message", bodyJson);
                messageIntent.putExtra("msg_source", msgSource);
                messageIntent.putExtra("msg_id", msgId);
                messageIntent.putExtra("task_id", taskId);
                // Limits delivery to receivers in this app's own package.
                messageIntent.setPackage(context.getPackageName());
                context.sendBroadcast(messageIntent);
            }
        } catch (Exception e) {
        }
    }

    // push error
    @Override
    protected void a(Context context, String s) {
        // Logs the thread name along with the error id.
        Log.i(TAG, "onError()[current-thread-name:" + Thread.currentThread().getName() + "][" + s + "]");
        Intent errorIntent = new Intent(ACTION);
        errorIntent.putExtra("command", "error");
        errorIntent.putExtra("error_id", s);
        errorIntent.setPackage(context.getPackageName());
        context.sendBroadcast(errorIntent);
    }

    // registered
    @Override
    protected void b(Context context, String deviceToken) {
        Log.i(TAG, "Agoo TaoBaoService Registered Success");
        // The device token goes out as device_id, which AgooMessageReceiver reports.
        Intent registerIntent = new Intent(ACTION);
        registerIntent.putExtra("command", "registered");
        registerIntent.putExtra("device_id", deviceToken);
        registerIntent.setPackage(context.getPackageName());
        context.sendBroadcast(registerIntent);
    }

    // unregistered
    @Override
    protected void c(Context context, String deviceToken) {
        Log.i(TAG, "Agoo TaoBaoService unRegistered Success");
        // Same shape as the registered broadcast, with the command set to unregistered.
        Intent errorIntent = new Intent(ACTION);
        errorIntent.putExtra("command", "unregistered");
        errorIntent.putExtra("device_id", deviceToken);
        errorIntent.setPackage(context.getPackageName());
        context.sendBroadcast(errorIntent);
    }
}
