/*
 * Base for handlers that inspect an incoming Intent with a Context and report through the boolean
 * result whether they handled it.
 */
package com.alibaba.game.assistant.share.core;

import android.content.Context;
import android.content.Intent;

/**
 * ShareIntentHandler
 *
 */
public abstract class ShareIntentHandler {

    public abstract boolean handleIntent(Context context, Intent intent);

}
