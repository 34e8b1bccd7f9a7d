// Stand-in for the Taobao Agoo push SDK's entry (outside code; obfuscated name as the app calls
// it). No push server is reached: a(context, env) registers the device at once with a token kept
// in the app's preferences, and push(...) delivers a message to the app the way the push service
// does, by starting "<package>.TaobaoIntentService" with the message extras.
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class i {

    static final String EXTRA_COMMAND = "agoo_command";
    static final String EXTRA_ERROR = "agoo_error";
    static final String EXTRA_DEVICE_TOKEN = "agoo_device_token";
    static final String COMMAND_MESSAGE = "message";
    static final String COMMAND_ERROR = "error";
    static final String COMMAND_REGISTERED = "registered";
    static final String COMMAND_UNREGISTERED = "unregistered";

    /** Sets the environment and registers the device. */
    public static void a(Context context, int env) {
        SharedPreferences prefs = context.getSharedPreferences("agoo_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        context.startService(intentFor(context, COMMAND_REGISTERED).putExtra(EXTRA_DEVICE_TOKEN, token));
    }

    /** Delivers a push message as the push service would. */
    public static void push(Context context, String body, String messageId, String taskId, String source) {
        context.startService(intentFor(context, COMMAND_MESSAGE)
                .putExtra("body", body)
                .putExtra("id", messageId)
                .putExtra("task_id", taskId)
                .putExtra("message_source", source));
    }

    private static Intent intentFor(Context context, String command) {
        return new Intent().setClassName(context, context.getPackageName() + ".TaobaoIntentService")
                .putExtra(EXTRA_COMMAND, command);
    }
}
