// Stand-in for the Taobao Agoo push SDK's intent service (outside code). The push service starts
// the app's "<package>.TaobaoIntentService" with an intent whose "command" extra says what
// happened; this base routes it to the app's overrides (obfuscated names as the app uses them):
// a(Context, Intent) for a message, a(Context, String) for an error, b for registered, c for
// unregistered. See i for the stand-in's own sender.
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class TaobaoBaseIntentService extends IntentService {

    public TaobaoBaseIntentService() {
        super("TaobaoIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String command = intent.getStringExtra(i.EXTRA_COMMAND);
        if (i.COMMAND_MESSAGE.equals(command)) {
            a(this, intent);
        } else if (i.COMMAND_ERROR.equals(command)) {
            a(this, intent.getStringExtra(i.EXTRA_ERROR));
        } else if (i.COMMAND_REGISTERED.equals(command)) {
            b(this, intent.getStringExtra(i.EXTRA_DEVICE_TOKEN));
        } else if (i.COMMAND_UNREGISTERED.equals(command)) {
            c(this, intent.getStringExtra(i.EXTRA_DEVICE_TOKEN));
        }
    }

    protected abstract void a(Context context, Intent intent);

    protected abstract void a(Context context, String errorId);

    protected abstract void b(Context context, String deviceToken);

    protected abstract void c(Context context, String deviceToken);
}
