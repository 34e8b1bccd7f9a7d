/*
 * Handles broadcasts carrying the Agoo push action and branches on the command extra. A message
 * raises a launcher badge count kept in shared preferences, then passes the text with its source,
 * task and message ids to AgooMessageDispatcher. A registration reports the device id to AgooStat,
 * and an error reports its error id along with the whole intent. Other commands,
 * COMMAND_UNREGISTERED among them, get no branch and are ignored.
 */
package com.alibaba.game.assistant.accs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import cn.brivovia.library.stat.AgooStat;
import cn.brivovia.library.storage.sp.SharePrefHolder;

import me.leolin.shortcutbadger.ShortcutBadger;

public class AgooMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "tbpush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception thrown while handling, including one raised when the intent has no action,
        // is caught at the end and logged.
        try {
            if (context == null || intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action.equals(AgooMessageDispatcher.AGOO_PUSH_ACTION)) {
                String command = intent.getStringExtra(AgooMessageDispatcher.KEY_COMMAND);
                Log.i(TAG,"agoo 返回   "+intent.getExtras());

                if (TextUtils.equals(command, AgooMessageDispatcher.COMMAND_MESSAGE)) {
                    String _msgSource = intent.getStringExtra(AgooMessageDispatcher.KEY_MSG_SOURCE);
                    String _msgText = intent.getStringExtra(AgooMessageDispatcher.KEY_MESSAGE);
                    String msgId = intent.getStringExtra(AgooMessageDispatcher.KEY_MSG_ID);
                    String taskId = intent.getStringExtra(AgooMessageDispatcher.KEY_TASK_ID);
                    Log.i(TAG, "push, show pid=" + Process.myPid() + ", recv pm, content:" + _msgText);
                    // A negative stored count restarts from zero before the increment, so a stored
                    // -3 becomes 1 and a stored 4 becomes 5. The new value is saved before the
                    // badge is applied.
                    int count = SharePrefHolder.getInstance().get("desktop_notif_count",0);
                    count = count > 0 ? count : 0;
                    count++;
                    SharePrefHolder.getInstance().put("desktop_notif_count", count);
                    ShortcutBadger.applyCount(context.getApplicationContext(), count);
                    // Dispatch comes after the badge update, so the badge rises even when the text
                    // later fails to parse.
                    AgooMessageDispatcher.getInstance().handleMessage(_msgText, _msgSource, taskId, msgId);
                } else if (TextUtils.equals(command, AgooMessageDispatcher.COMMAND_REGISTERED)) {
                    String deviceId = intent.getStringExtra(AgooMessageDispatcher.KEY_DEVICE_ID);
                    AgooStat.reportRegisterResult(deviceId, "0");
                } else if (TextUtils.equals(command, AgooMessageDispatcher.COMMAND_ERROR)) {
                    String errorId = intent.getStringExtra(AgooMessageDispatcher.KEY_ERROR_ID);
                    Log.i(TAG, "注册失败" + intent);
                    AgooStat.reportAgooError(errorId, intent.toString());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "push, handle intent failed", e);
        }
    }
}
